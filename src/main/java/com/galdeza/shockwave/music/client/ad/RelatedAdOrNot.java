/*
 * Reply that says whether an ad applies and gives its id, alongside the error fields inherited
 * from ErrorMessage. The constructor sets only the flag; advId stays null until it is set.
 */
package com.galdeza.shockwave.music.client.ad;

import com.galdeza.shockwave.music.model.ErrorMessage;

public class RelatedAdOrNot extends ErrorMessage {

    private static final long serialVersionUID = 1L;

    boolean adv;

    Integer advId;

    public Integer getAdvId() {
        return advId;
    }

    public void setAdvId(Integer advId) {
        this.advId = advId;
    }

    public RelatedAdOrNot(boolean isAd){
        this.adv=isAd;
    }


    public boolean isAdv() {
        return adv;
    }

    public void setAdv(boolean adv) {
        this.adv = adv;
    }
}
