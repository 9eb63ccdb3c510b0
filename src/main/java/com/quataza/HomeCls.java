package com.quataza;

/**
 * Holds one name and id pair, reachable directly or through accessors.
 */
public class HomeCls
{
    public String Mname;



    public String Mid;

    public String getMname() {
        return Mname;
    }

    public void setMname(String Mname) {
        this.Mname = Mname;
    }



    public String getMid() {
        return Mid;
    }

    public void setMid(String Mid) {
        this.Mid = Mid;

    }
}
