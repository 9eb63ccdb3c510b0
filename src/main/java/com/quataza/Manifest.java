/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant inside a nested class.
 */
package com.quataza;

public final class Manifest
{

    public Manifest()
    {
    }

    public static final class permission
    {

        public static final String C2D_MESSAGE = "com.quataza.permission.C2D_MESSAGE";

        public permission()
        {
        }
    }
}
