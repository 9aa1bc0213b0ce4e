/*
 * A bean for one request as read from the database: the no-argument constructor and the
 * getter/setter pairs are the shape that a snapshot's getValue(Class) needs in order to fill
 * message, subject and year.
 */
package lk.codemasker.techqusbank;

/**
 * One request under "required", as submit_frm writes it.
 */
public class requrie_datas {
    String message, subject, year;

    public requrie_datas() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
