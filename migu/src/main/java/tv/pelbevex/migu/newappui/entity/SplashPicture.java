/*
 * Splash screen response carrying one image URL, which is non-null by default.
 */
package tv.pelbevex.migu.newappui.entity;

import tv.pelbevex.migu.webservice.entry.BaseEntry;

public class SplashPicture extends BaseEntry {
    public String imageUrl = "";

}
