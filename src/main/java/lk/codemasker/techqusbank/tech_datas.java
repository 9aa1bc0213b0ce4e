/*
 * A read-side bean whose empty constructor and getter/setter pairs let a snapshot's getValue fill
 * the fields by child name. pp_datas and tmdatas extend it with year and term, and search_data
 * reuses it unchanged, so a field added here applies to all of them.
 */
package lk.codemasker.techqusbank;

/**
 * One "datas" entry as the lists read it: the children id, title, subject, date and cat.
 */
public class tech_datas {
    String id, title, subject, date, cat;

    public tech_datas() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }
}
