/*
 * Pairs a place description with a place id, keeping each both as a field and as a list entry.
 */
package com.model;

import java.util.ArrayList;

public class GooglePlaceDetailHolder {

    String descrpition ,placeid ;

    ArrayList<String> descriptions = new ArrayList<>();
    ArrayList<String> placeIds = new ArrayList<>();



    /**
     * Each list ends with one entry; the no-arg constructor leaves both empty.
     */
    public GooglePlaceDetailHolder(String description,String placeId){

        this.descrpition=description;
        this.placeid=placeId;
        descriptions.add(descrpition);
        placeIds.add(placeid);


    }

    public GooglePlaceDetailHolder(){

    }

    /**
     * Any name but exactly "des", null included, returns placeIds, as the live list.
     */
    public ArrayList<String> getList(String listName){

        return "des".equals(listName)? descriptions : placeIds ;

    }

    public String getDescrpition() {
        return descrpition;
    }

    public void setDescrpition(String descrpition) {
        this.descrpition = descrpition;
    }

    public String getPlaceid() {
        return placeid;
    }

    public void setPlaceid(String placeid) {
        this.placeid = placeid;
    }
}
