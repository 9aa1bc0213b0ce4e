package lk.codemasker.techqusbank;

/**
 * The home screen's info dialog: the same dialog as alart_box.
 */
public class infobox extends alart_box {
}
