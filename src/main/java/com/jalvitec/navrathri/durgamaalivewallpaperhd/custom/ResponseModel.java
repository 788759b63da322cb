/*
 * Two nested holders for a cross-promotion payload: ResponseModel wraps one PromotionModel, which
 * wraps a list of CrossAppsModel entries. Every setter stores the value it is given as is, with no
 * null checks.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.custom;

import java.util.List;

public class ResponseModel {
    private PromotionModel CrossPromotion;

    public PromotionModel getCrossPromotion() {
        return CrossPromotion;
    }

    public void setCrossPromotion(PromotionModel crossPromotion) {
        CrossPromotion = crossPromotion;
    }

    @Override
    public String toString() {
        return "ResponseModel{" +
                "CrossPromotion=" + CrossPromotion +
                '}';
    }

    public static class PromotionModel {
        private List<CrossAppsModel> CrossApps;

        public List<CrossAppsModel> getCrossApps() {
            return CrossApps;
        }

        public void setCrossApps(List<CrossAppsModel> crossApps) {
            CrossApps = crossApps;
        }

        @Override
        public String toString() {
            // String concatenation calls the list's own toString, which prints each entry's
            // toString, so printing the outer model shows every app; a null list prints as null.
            return "ResponseModel{" +
                    "CrossApps=" + CrossApps +
                    '}';
        }
    }
}
