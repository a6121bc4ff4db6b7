/*
 * Plain data holder for one game entry, with public fields and no logic.
 */
package io.pelrevio.models;

public class Game {
    public String id;
    public String name;
    public String image;
    public String type;
    public String link;
    public int orientation;
}
