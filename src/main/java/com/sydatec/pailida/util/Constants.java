/*
 * Holds the intent action names, extra keys, numeric type codes, MIME patterns and login result
 * codes shared across the app, so senders and receivers match on the same literal values. The
 * class cannot be instantiated.
 */
package com.sydatec.pailida.util;

/**
 * A set of useful constants for the DC Portal.
 */
public final class Constants {

    /** Private default constructor. */
    private Constants() {}

    /** The action to search online devices. */
    public static final String ACTION_LIST_ONLINE_DEVICES = 
    	"com.lenovo.leos.dc.portal.listOnlineDevices";

    /** The action to share to device. */
    public static final String ACTION_SEND_TO = "com.lenovo.leos.dc.portal.sendTo";

    /** The action to play to device. */
    public static final String ACTION_PLAY_TO = "com.lenovo.leos.dc.portal.playTo";

    /** A device is added. */
    public static final String ACTION_DEVICE_ADD =
        "com.lenovo.leos.DeviceDiscover.ACTION_DEVICE_ADD";

    /** A device's information is updated. */
    public static final String ACTION_DEVICE_UPDATE =
        "com.lenovo.leos.DeviceDiscover.ACTION_DEVICE_UPDATE";

    /** The device discovery process is completed and device info is ready. */
    public static final String ACTION_DEVICE_LISTREADY = 
    	"com.lenovo.leos.DeviceDiscover.ACTION_LISTREADY";

    /** Extra key name of the ID of the device in discovery intent or friendly name register. */
    public static final String EXTRA_DEVICE_ID = "deviceId";

    /** Extra key name of the name of the device. */
    public static final String EXTRA_DEVICE_NAME = "DeviceName";

    /** Extra key name of the type of the device. */
    public static final String EXTRA_DEVICE_TYPE = "DeviceType";

    /** Extra key name of the media type of the media item. */
    public static final String EXTRA_MEDIA_TYPE = "MediaType";
    
    /** Extra key name of the mime type of the media item. */
    public static final String EXTRA_MEDIA_MIME = "MimeType";  
    
    
    /** Extra key name of the resource uri in play intent. */
    public static final String EXTRA_RESOURCE_URI = "resourceUri";

    /**
     * Extra key for a library item; it keeps its spelling as written, and readers must match it
     * exactly.
     */
    public static final String EXTRA_LIBERARY_ITEM = "LibraryItem";

    /**
     * Extra key for the number of library items carried with the intent.
     */
    public static final String EXTRA_LIBERARY_ITEM_COUNT = "LibraryItemCount";

    public static final String EXTRA_TASK_KEY = "TaskKey";

    /**
     * Intent key for device display mode
     */
    public static final String DEVICE_DISPLAY_INTENT_KEY = "DeviceDispalyMode";

    /**
     * Separator between the parts of a multipart body; it must not occur inside any part's
     * content.
     */
    public static final String BOUNDARY = "---------------------------7da2137580612";
    public static final String CHARSET = "UTF-8";
    /**
     * Media type names as strings, parallel to the numeric TYPE_ codes below.
     */
    public static final String MEDIA_TYPE_PHOTO = "photo";
    public static final String MEDIA_TYPE_MUSIC = "music";
    public static final String MEDIA_TYPE_VIDEO = "video";
    public static final String MEDIA_TYPE_FILE = "file";
    public static final String MEDIA_TYPE_FOLDER = "folder";
    public static final String EXTRA_DEVICE_ACTION = "action";
    /**
     * Action for broadcasting upload progress; the id and value travel under the two extra keys
     * that follow.
     */
    public static final String UPDATE_UPLOAD_PROESS = "com.lenovo.leos.dc.portal.upload";
    public static final String UPDATE_UPLOAD_PROESS_ID = "upload_id";
    public static final String UPDATE_UPLOAD_PROESS_VALUE = "upload_value";
    public static final String ACTION_DOWNLOAD = "com.lenovo.leos.dc.portal.download";

    //Device type
    public static final int TYPE_PHONE = 2;
    /**
     * Device codes run from 0 for a PC to 2 for a phone.
     */
    public static final int TYPE_PAD = 1;
    public static final int TYPE_PC = 0;
    
    //Media type
    public static final int TYPE_VIDEO = 0;
    /**
     * Media codes run from 0 for video to 3 for a file.
     */
    public static final int TYPE_MUSIC = 1;
    public static final int TYPE_PHOTO = 2;
    public static final int TYPE_FILE = 3;
    /**
     * TYPE_TV shares the value 3 with TYPE_FILE, so a comparison on the value alone cannot tell
     * the two apart.
     */
    public static final int TYPE_TV = 3;
    
    
    /**
     * Wildcard MIME patterns that match any subtype of image, audio or video.
     */
    public static final String MEDIA_PHOTO_MIME = "image/*";
    public static final String MEDIA_AUDIO_MIME = "audio/*";
    public static final String MEDIA_VIDEO_MIME = "video/*";
    
    	
    /**
     * User name that stands for a guest login.
     */
    public static final String VISTOR = "guest";
    
    public static final String PORTAL_WIDGET_LOG = "DCPortalWidgetLog";

    public static final String INTENT_ACTION_DEVICE_DISCOVERY_UPDATE = "com.lenovo.leos.dc.portal.DEVICE_DISCOVER_UPDATE_ACTION";

    public static final String INTENT_ACTION_FORCE_STOP_DISCOVERY_UPDATE_ACTION = "com.lenovo.leos.dc.portal.STOP_DEVICE_DISCOVER_UPDATE_ACTION";    
	
	/**
	 * Login outcomes: 1 for success, 0 for cancel and -1 for error, so a negative value signals
	 * failure.
	 */
	public static final int LOGIN_OK = 1;
	public static final int LOGIN_CANCEL = 0;
	public static final int LOGIN_ERROR = -1;
}
