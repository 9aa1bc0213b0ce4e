/*
 * A write-side value whose seven fields are set once in the constructor and exposed only through
 * getters. That is enough for setValue to serialize it, but with no no-argument constructor it
 * cannot be read back with getValue; pp_entry and tm_data_entry build on it by adding fields.
 */
package lk.codemasker.techqusbank;

/**
 * A new "bk" entry as tr_rela writes it under datas/<id>. Each getter becomes a child.
 */
public class tr_entry {
    String id, title, subject, src, cat, date, dis;

    public tr_entry(String id, String title, String subject, String src, String cat, String date, String dis) {
        this.id = id;
        this.title = title;
        this.subject = subject;
        this.src = src;
        this.cat = cat;
        this.date = date;
        this.dis = dis;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getSrc() {
        return src;
    }

    public String getCat() {
        return cat;
    }

    public String getDate() {
        return date;
    }

    public String getDis() {
        return dis;
    }
}
