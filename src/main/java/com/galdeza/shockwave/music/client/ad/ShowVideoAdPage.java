/*
 * Reply holding video ads. The list has no initial value, so getRelated may return null, which
 * both video services check.
 */
package com.galdeza.shockwave.music.client.ad;

import com.galdeza.shockwave.music.model.ErrorMessage;

import java.util.List;

public class ShowVideoAdPage extends ErrorMessage {

    private static final long serialVersionUID = 1L;

    public List<GaldezaVideoAd> getRelated() {
        return this.shop;
    }

    List<GaldezaVideoAd> shop;

}
