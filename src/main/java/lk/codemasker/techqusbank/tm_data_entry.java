package lk.codemasker.techqusbank;

/**
 * A new "tm" entry as tm_add writes it: a pp_entry with its download count and term.
 */
public class tm_data_entry extends pp_entry {
    String downloads, term;

    public tm_data_entry(String id, String title, String subject, String src, String cat, String year, String downloads, String date, String dis, String term) {
        super(id, title, subject, src, cat, year, date, dis);
        this.downloads = downloads;
        this.term = term;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getTerm() {
        return term;
    }
}
