/*
 * A plain holder for one cross-promoted app, keeping its image, label and package as strings that
 * the setters store and the getters return without any checks or conversion.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.custom;

public class CrossAppsModel {

    @Override
    public String toString() {
        // Prints label, package and image in that order; a null field appears as the text null.
        return "CrossAppsModel{" +
                "crosslabel='" + crosslabel + '\'' +
                ", crosspackage='" + crosspackage + '\'' +
                ", crossImage='" + crossImage + '\'' +
                '}';
    }

    private String crossImage;
    private String crosslabel;
    private String crosspackage;

    public String getCrossImage() {
        return crossImage;
    }
    public String getCrossLabel() {
        return crosslabel;
    }
    public String getCrossPackage() {
        return crosspackage;
    }
    public void setCrossImage(String crossImage) {
        this.crossImage = crossImage;
    }
    public void setCrossLabel(String crosslabel) {
        this.crosslabel = crosslabel;
    }
    public void setCrossPackage(String crosspackage) {
        this.crosspackage = crosspackage;
    }
}
