/*
 * Holds the REST base address and a reassignable raw address.
 */
package app.velnera.update.helpers;

public class Constants {

    public static final String BASE_URL = "https://api.backend.example/v1/";

    public static String PASTEBIN_URL = "https://pastebin.com/raw/PASTE_ID";



}
