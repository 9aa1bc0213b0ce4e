package lk.codemasker.techqusbank;

/**
 * Element type of file's data_list, which nothing fills.
 */
public class full_data {
}
