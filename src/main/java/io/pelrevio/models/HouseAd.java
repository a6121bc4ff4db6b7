/*
 * Plain data holder that pairs an ad's image with its link.
 */
package io.pelrevio.models;

public class HouseAd {
    public String image;
    public String link;
}
