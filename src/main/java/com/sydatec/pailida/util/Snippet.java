/*
 * Shared constants: integer codes 1 to 5 for upload and photo-selection steps, string tags for
 * message and reply types, the image name prefix, and the two size type strings.
 */
package com.sydatec.pailida.util;

public class Snippet {
    public final static int TO_UPLOAD_FILE = 1;
    public final static int UPLOAD_FILE_DONE = 2;
    public static final int TO_SELECT_PHOTO = 3;
    public static final int UPLOAD_INIT_PROCESS = 4;
    public static final int UPLOAD_IN_PROCESS = 5;
    public static final String SUCCESS = "Success";

    public static final String TALK = "TALK";
    public static final String STU_REPLY = "STU_REPLY";

    public static final String REPLY = "REPLY";

    public static final String COMPLAIN = "COMPLAIN";
    public static final String QUESTION = "QUESTION";

    /**
     * Same prefix SavePhoto builds its file names with, written there as a literal.
     */
    public static final String IMG_NAME="PLD";

    public static final String TYPE_BIG = "0";

    public static final String TYPE_SMALL = "1";
}
