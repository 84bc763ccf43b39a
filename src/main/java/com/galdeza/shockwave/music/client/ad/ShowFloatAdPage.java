/*
 * Reply holding floating shop ads plus the inherited error fields. The list starts empty, but
 * setRelated can replace it, including with null.
 */
package com.galdeza.shockwave.music.client.ad;

import com.galdeza.shockwave.music.model.ErrorMessage;

import java.util.ArrayList;
import java.util.List;

public class ShowFloatAdPage extends ErrorMessage {

    private static final long serialVersionUID = 1L;

    List<GaldezaShopAd> shop=new ArrayList<GaldezaShopAd>();

    public List<GaldezaShopAd> getRelated() {
        return this.shop;
    }

    public void setRelated(List<GaldezaShopAd> shop) {
        this.shop = shop;
    }
}
