/*
 * Holds a meter's Meter and KValue strings, which can be read through the public fields or through
 * the getter and setter pairs.
 */
package com.quataza;

public class MeterCls
{
    public String Meter;


    public String getMeter() {
        return Meter;
    }

    public void setMeter(String Meter) {
        this.Meter = Meter;
    }

    public String KValue;



    public String getKValue() {
        return KValue;
    }

    public void setKValue(String KValue) {
        this.KValue = KValue;
    }

}
