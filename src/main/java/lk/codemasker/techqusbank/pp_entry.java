package lk.codemasker.techqusbank;

/**
 * A new "pp" entry as Data_entry writes it: a tr_entry with its exam year.
 */
public class pp_entry extends tr_entry {
    String year;

    public pp_entry(String id, String title, String subject, String src, String cat, String year, String date, String dis) {
        super(id, title, subject, src, cat, date, dis);
        this.year = year;
    }

    public String getYear() {
        return year;
    }
}
