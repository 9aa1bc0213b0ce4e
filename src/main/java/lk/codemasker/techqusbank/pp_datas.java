package lk.codemasker.techqusbank;

/**
 * A "datas" entry with its exam year.
 */
public class pp_datas extends tech_datas {
    String year;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
