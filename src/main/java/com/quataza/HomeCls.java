package com.quataza;

/**
 * Holds one meter's name and its data text, reachable directly or through accessors.
 */
public class HomeCls
{
    public String Mname;



    public String Mdata;

    public String getMname() {
        return Mname;
    }

    public void setMname(String Mname) {
        this.Mname = Mname;
    }



    public String getMdata() {
        return Mdata;
    }

    public void setMdata(String Mdata) {
        this.Mdata = Mdata;

    }
}
