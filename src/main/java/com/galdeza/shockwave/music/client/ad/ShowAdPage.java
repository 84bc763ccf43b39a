/*
 * Reply holding a list of shop ads plus the inherited error fields. getRelated returns the live
 * list, which starts empty.
 */
package com.galdeza.shockwave.music.client.ad;

import com.galdeza.shockwave.music.model.ErrorMessage;

import java.util.ArrayList;
import java.util.List;

public class ShowAdPage extends ErrorMessage {

    private static final long serialVersionUID = 1L;

    List<GaldezaShopAd> shop=new ArrayList<GaldezaShopAd>();

    public List<GaldezaShopAd> getRelated() {
        return this.shop;
    }
}
