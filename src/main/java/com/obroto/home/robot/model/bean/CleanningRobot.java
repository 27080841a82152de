package com.obroto.home.robot.model.bean;

/**
 * A robot model offered for adding: its picture, its name and its product key.
 */
public class CleanningRobot {
    private final int image;
    private final String name;
    private final String productKey;

    public CleanningRobot(int image, String name, String productKey) {
        this.image = image;
        this.name = name;
        this.productKey = productKey;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getProductKey() {
        return productKey;
    }
}
