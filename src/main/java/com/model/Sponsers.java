/*
 * Mutable holder for one sponsor entry: a title, a body text and the URL of its logo image. All
 * are Strings that stay null until their setters run.
 */
package com.model;

/**
 * One sponsor: title, text and logo URL.
 */
public class Sponsers {
    private String title, content, pic_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
