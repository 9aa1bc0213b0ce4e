package lk.codemasker.techqusbank;

/**
 * A "tm" entry: a pp_datas with its term.
 */
public class tmdatas extends pp_datas {
    String term;

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }
}
