package lk.codemasker.techqusbank;

/**
 * A "datas" entry in the search, options and view lists: the same children as tech_datas.
 */
public class search_data extends tech_datas {
}
