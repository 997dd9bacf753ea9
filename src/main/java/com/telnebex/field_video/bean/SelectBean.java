package com.telnebex.field_video.bean;

import java.io.Serializable;

/**
 * A row of a pick list (sort popups) or a picked clip (video edit: content is the file path).
 * Java because callers use both isSelect()/setSelect() and the field select.
 */
public class SelectBean implements Serializable {
    private String id = "";
    private String content = "";
    public boolean select;

    public SelectBean() {
    }

    public SelectBean(String content, boolean isSelect) {
        this.content = content;
        this.select = isSelect;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
