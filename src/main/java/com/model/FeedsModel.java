/*
 * One feed post as plain String fields. FeedsAdapter treats activity "chat" with a non-blank id as
 * a post whose button, labelled with label, opens that chat. It treats user_image and image as
 * picture URLs, where a blank value means a placeholder picture or no post image.
 */
package com.model;

/**
 * One feed post.
 */
public class FeedsModel {
    /**
     * All fields start as null; FeedsAdapter checks user_image, image and id for blanks before
     * using them.
     */
    private String id, title, content, date, user_image, image, activity, label;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
