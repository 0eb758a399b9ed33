/*
 * Holds a temperature value and a scale as boxed Integers, so either can be null when unset and
 * must be checked before unboxing.
 */
package com.sydevia.data;

public class TemperatureBean {
    private Integer temperatureValue;
    private Integer temperatureScale;

    public Integer getTemperatureValue() {
        return temperatureValue;
    }

    public void setTemperatureValue(Integer temperatureValue) {
        this.temperatureValue = temperatureValue;
    }

    public Integer getTemperatureScale() {
        return temperatureScale;
    }

    public void setTemperatureScale(Integer temperatureScale) {
        this.temperatureScale = temperatureScale;
    }
}
