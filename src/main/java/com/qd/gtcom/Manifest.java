/*
 * Exposes a single permission name as a compile-time string constant.
 */
package com.qd.gtcom;

public final class Manifest 
{
    public static final class permission 
	{
        public static final String C2D_MESSAGE = "org.linphone.permission.C2D_MESSAGE";
    }
}
