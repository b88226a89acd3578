/*
 * Fixed string literals, sorted into nested holder classes by the area named in each class: XML
 * node names, SharedPreferences file names and keys, request parameter names, Intent extra names
 * and keys for adapter row maps. Every field is a public static final String set from a literal,
 * so Java copies the value into each class that reads it. Changing a literal therefore means
 * recompiling those classes, while renaming a constant changes no stored or sent text. Several
 * groups reuse the same literal, for example "ID", "pushid", "preview" and "hot", so equal text
 * does not make two constants interchangeable.
 */
package mineRio.Android.Camera360Olympics.Bean;

/**
 * 常量定义，包含一些常量
 * 
 * 
 */
public class K
{
	/*********************** Xml节点 ****************/
	public static class Xml
	{
		/**
		 * 服务器返回的Xml中对应的NodeValue
		 */
		public static class NodeName
		{
			/**
			 * Matching goes by the literal, and some literals differ from their constant names:
			 * VERSION holds "verstion", VERSIONS holds "verstions" and MESSAGE holds "mess".
			 */
			public static class Server
			{
				public static final String VERSION = "verstion";

				public static final String VER = "ver";

				public static final String PUSH_MESSAGE = "pushmessage";

				public static final String VERSIONS = "verstions";

				public static final String MARKET_URL = "marketurl";

				public static final String AUTO_SEARCH = "autosearch";

				public static final String PUSH_MESSAGES = "pushmessages";

				public static final String TITLE = "title";

				public static final String MESSAGE = "mess";

				public static final String ID = "ID";

				public static final String MESSAGE_EN = "enmess";

				public static final String TITLE_EN = "entitle";
			}

			public static class Local
			{
				/**
				 * 语言
				 * 
				 */
				public static class SortName
				{
					/**
					 * Every value is two letters except ZH_TW, which is "zh-tw" and carries a
					 * region part. Code that compares against these must use that exact lowercase,
					 * hyphenated form.
					 */
					public static final String POLAND = "pl";

					public static final String CZECH = "cs";

					public static final String EN = "en";

					public static final String JAPANESE = "ja";

					public static final String SPAIN = "es";

					public static final String ZH_TW = "zh-tw";

					public static final String GERMANY = "de";

					public static final String FRENCH = "fr";

					public static final String RUSSIAN = "ru";

					public static final String NETHERLANDS = "nl";

					public static final String PORTUGAL = "pt";

					public static final String ITALY = "it";

					public static final String ZH = "zh";

					public static final String KR = "ko";
				}

				/**
				 * This key is hyphenated, "sort-name". AdapterScene.Online.Child.SORT_NAME is
				 * "sort_name", so the two are different keys.
				 */
				public static final String SORT_NAME = "sort-name";
			}

		}

		/**
		 * 模板中XML中的节点
		 * 
		 */

		public static class Template
		{
			/**
			 * ID has the same text as Xml.NodeName.Server.ID. UPDATE_ID here is "updateid" while
			 * AdapterScene.Online.Child.UPDATE_ID is "update_id", so moving values between the two
			 * groups needs the matching constant on each side.
			 */
			public static final String ID = "ID";

			public static final String UPDATE_ID = "updateid";

			public static final String HOT = "hot";

			public static final String DATE = "date";

			public static final String USED = "used";

			public static final String NEED_PAY = "pay";
		}
	}

	/**
	 * SharePreference相关键值
	 * 
	 * 
	 */
	public static class Preference
	{

		public static class Scene
		{
			public static final String LAST_TEMPLATE_ID = "last_template_id";

			public static final String LAST_SORT_ID = "last_sort_id";
		}

		public static class Push
		{
			/**
			 * This holds the same literal "pushid" as Request.PUSH_ID, but the two sit in separate
			 * groups.
			 */
			public static final String LAST_PUSH_ID = "pushid";

			public static final String PUSH_TEMPLATE = "push_template";

			public static final String PUSH_APK = "push_apk";

			public static final String PUSH_WELCOME = "push_welcome";

			/**
			 * This is a date pattern in SimpleDateFormat letters, not a key: a four-digit year,
			 * then a two-digit month and a two-digit day, eight digits with no separators.
			 */
			public static final String DATA_FORMATE = "yyyyMMdd";

			/**
			 * The stored key text is "last_start_millis", not the constant's name.
			 */
			public static final String LAST_START_DATE = "last_start_millis";

			public static final String HAS_SET_AUTO_CHECK = "has_set_auto_check";

			public static final String LAST_VER = "last_ver";

		}

		/**
		 * Intent.MainPref has the same simple name, so code that imports both must qualify one of
		 * them.
		 */
		public static class MainPref
		{
			public static final String LAST_SHOW_LOG_VERSION = "last_show_log_version";
			
			public static final String AUTO_CHECK_APP = "auto_check_app";

			public static final String ADJUST_SETTINGS = "adjust_settings";

			public static final String AUTO_CHECK_TEMPLATE = "auto_check_template";

			public static final String AUTO_CHECK_WELCOME = "auto_check_welcome";

			public static final String HAS_SHOW_BUG_TRACKER = "has_show_bug_tracker";
			
			public static final String IS_PIC_SIZE_ADVANCE = "is_pic_size_set_advance";
			
			public static final String HAS_BIND_AUTO_UPDATE="has_bind_auto_update";
			
			public static final String MANUAL_PIC_SAVE_PATH="manual_pic_save_path";
			
			public static final String DELTA_PREVIEW_DEGREE="delta_preview_degree";
			
			public static final String DELTA_PIC_DEGREE = "delta_pic_degree";
            
            public static final String NOT_NOTIFY_ENTER_PHOTO_WALL = "not_notify_enter_photo_wall";
		}

		public static class SharePref
		{
			public static final String USER_INFO = "share_user_info";

			public static final String SHARE_TYPE_RADIO_ID = "share_type_radio_id";

			public static final String SHARE_TYPE_LAST_DESCR_COUNT = "share_type_last_descr_count";

			public static final String SHARE_SELECTED_STYLE = "share_selected_style";

			public static final String SHARE_TYPE_LAST_LOCATION = "share_type_last_location";

			public static final String SHARE_LAST_LOCATION_LIST = "share_last_location_list";
			
			public static final String SHARE_LAST_LOCATION_MILLIS = "share_last_location_millis";
			
			public static final String SHARE_LAST_DESCR = "share_type_last_descr";
			
			public static final String SHARE_SELECTED_TAGS = "share_selected_tags";
			
			/**
			 * This class stores latitude and longitude under "share_location_last_lat" and
			 * "share_location_last_lon". Intent.Share has its own pair, "shared_photo_lat" and
			 * "shared_photo_lon".
			 */
			public static final String SHARE_LAST_LAT = "share_location_last_lat";
			
			public static final String SHARE_LAST_LON = "share_location_last_lon";

			public static final String SHARE_SINA_USER_NAME = "share_sina_user_name";
			
			public static final String CUSTOM_LOCATION = "share_custom_location";
			
			public static final String CUSTOM_DESCRIPTION = "share_custom_description";
		}

		public static class Compatible
		{

			/**
			 * This is the name of a preferences file, not a key. The other three constants in this
			 * class are keys.
			 */
			public static final String PREF_NAME = "compatible_mode";

			/**
			 * 是否需要硬件级别的兼容
			 */
			public static final String NEED_HARDWARE_COMPATIBLE = "need_hardware_compatible";

			/**
			 * 是否需要UI级别的兼容
			 */
			public static final String NEED_UI_COMPATIBLE = "need_ui_compatible";

			/**
			 * 是否需要限制预览,缩略图尺寸
			 */
			public static final String NEED_LIMIT_PREVIEW_SIZE = "need_limit_preview_size";

		}
	}

	public static class Request
	{
		// 版本
		public static final String VERSION_ID = "versionid";

		// 市场名称
		public static final String MARKET_TYPE = "type";

		public static final String PUSH_ID = "pushid";

	}

	public static class Intent
	{
		public static final String SCREAM_POSITION = "scream_position";

		public static final String TEMPLATE_PNG = "template_png";

		/**
		 * 当前的相机模式
		 */
		public static final String CAMERAMODE = "current_camera_mode";
		
		public static final String SCENEPREF = "scene_current_temp";

		public static final String TEMPLATE_PRARMS = "template_params";

		/**
		 * The key text is the word "true", and Bug.ISFORCUSGETREPORT's key text is "false". Each
		 * is a name used to look up an extra, not a boolean value.
		 */
		public static final String ISSCENCECAMERA = "true";

		public static class Bug
		{
			public static final String ISFORCUSGETREPORT = "false";
		}

		public static class Share
		{
			public static final String SHARED_PHOTO_PATH = "shared_photo_path";

			public static final String SHARED_PHOTO_EFFECT_NAME = "shared_photo_effect_name";

			public static final String SHARED_PHOTO_EFFECT_PARAM = "shared_photo_effect_param";

			public static final String SHARED_PHOTO_LON = "shared_photo_lon";

			public static final String SHARED_PHOTO_LAT = "shared_photo_lat";

		}

		public static final class MainPref
		{
			public static final String IS_FRONT_CAMERA = "is_support_front";

			/**
			 * The literal keeps the spelling "adjust_cmaera_type" and is a separate key from
			 * ADJUST_TYPE's "adjust_type".
			 */
			public static final String ADJUST_CMAERA_TYPE = "adjust_cmaera_type";
			
			public static final String IS_START_ACTIVITY_FROM_PREF = "is_start_activity_from_pref";

			public static final String ADJUST_TYPE = "adjust_type";
		}

		public static class Scene
		{
			public static final String PUSHED_TMEPLATE_PARAMS = "pushed_tempate_params";

		}

		public static class PhotoBrowse
		{

			public static final String ALL_PROJECTS = "photo_browse_all_projects";

		}

		public static class Push
		{
		}
	}

	/**
	 * adapter 里面通用的ClasssName，都在这定义
	 * 
	 */
	public static class AdapterEffectClass
	{
		/**
		 * PREVIEW holds the same "preview" text as both AdapterScene.Online preview keys.
		 */
		public static final String TEXT = "text";

		public static final String NEED_BUY = "need_buy";

		public static final String SELECTED = "selected";

		public static final String PREVIEW = "preview";

		public static final String PATH = "path";

		public static final String PARAM = "param";

		public static final String NEED_BUY_H_VISIABLE = "need_buy_h_visiable";

		/**
		 * Its literal is the bare word "visible", unlike its neighbours, whose literals follow
		 * their constant names.
		 */
		public static final String PROGRESS_BAR_VISIBIE = "visible";

		public static final String NEED_BUY_V_VISIABLE = "need_buy_v_visiable";

		public static final String TEXT_H_VISIABLE = "text_h_visiable";

		public static final String TEXT_V_VISIABLE = "text_v_visiable";
	}

	/**
	 * adapter 里面通用的ClasssName，都在这定义
	 * 
	 */
	public static class AdapterScene
	{
		/**
		 * Parent and Child use the same literals for ID ("id") and PREVIEW ("preview").
		 */
		public static class Online
		{
			public static class Parent
			{
				public static final String ID = "id";

				public static final String NAME = "name";

				public static final String PREVIEW = "preview";
			}

			public static class Child
			{
				/**
				 * IS_HOT is "hot", the same text as Xml.Template.HOT. NEED_PAY here is "need_pay"
				 * while Xml.Template.NEED_PAY is "pay".
				 */
				public static final String IS_HOT = "hot";

				public static final String IS_NEW = "new";

				public static final String NEED_PAY = "need_pay";

				public static final String SORT_NAME = "sort_name";

				public static final String PREVIEW = "preview";

				public static final String DOWNLOAD_PROGRESS = "download_progress";

				public static final String SORT_ID = "sort_id";

				public static final String STATE = "state";

				public static final String ID = "id";
				
				public static final String UPDATE_ID = "update_id";
			}
		}

		public static class Local
		{

			public static class Parent
			{
			}

			public static class Child
			{
			}
		}

	}

	public static class Adapter
	{

		public static final class ShareTags
		{
			/**
			 * Both keys start with "share_tag_". HIGHT_LIGHT_COLOR's literal is "share_tag_color".
			 */
			public static final String TEXT = "share_tag_text";

			public static final String HIGHT_LIGHT_COLOR = "share_tag_color";
		}

		public static final class ShareSetting
		{
			public static final String WEB_NAME = "web_name";

			public static final String HAS_LOGIN = "has_login";
		}
	}
}
