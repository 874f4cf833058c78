/*
 * Holds the user-facing text as static strings and arrays: soft-key labels, main menu entries, the
 * about text, help topics and the settings tables. The four settings arrays are parallel and
 * indexed by setting, so a setting's name, displayed values, stored value ids and default must
 * stay at the same position in each.
 */
package unnamed;

public class UiStrings {
	
	
	/**
	 * These labels are not final, so other code can replace them at runtime.
	 */
	public static String selectLabel        = "Select";
	public static String mainMenuLabel      = "Main Menu";
	public static String backLabel          = "Back";
	public static String okLabel            = "OK";
	public static String yesLabel           = "Yes";
	public static String noLabel            = "No";
	public static String exitLabel          = "Exit";
	public static String continueLabel      = "Continue";
	public static String changeLabel        = "Change";
	public static String pauseLabel         = "Pause";
	public static String saveLabel          = "Save";
	public static String cancelLabel        = "Cancel";
	public static String optionsLabel       = "Options";
	public static String resetProgressLabel = "Reset Progress";
	public static String nextQuestionLabel  = "Next Question";
	public static String nextRoundLabel     = "Next Round";
	
	
	public static final String[] menuItems = {
		"New Game",
		"Resume Game",
		"Quiz Progress",
		"Settings",
		"Help",
		"About",
		"GMG",
		"Exit",
		};
	
	
	/**
	 * Built once at class initialisation, embedding Globals.version as it is at that moment.
	 */
	public static final String aboutText
		= "The Ultimate Football Quiz"
		+ "\n\nExample Studio\nVersion "
		+ Globals.version
		+ "\n\nFor more information visit www.quizstudio.example or contact us on support@quizstudio.example";
	
	
	public static final String[] settingNames = {
		"Sound",
		"Countdown Timer",
		"Show Answers",
		};
	
	
	public static final String[][] settingValues = {
		{"Off", "On"},
		{"Off", "On"},
		{"Off", "On"},	
	};
	
	
	/**
	 * The stored id for each displayed value; here each id equals the value's index, Off 0 and On
	 * 1.
	 */
	public static final int[][] settingValueIds = {
		{0, 1},
		{0, 1},
		{0, 1},
	};
	
	
	/**
	 * Defaults per setting: Sound and Show Answers start On (1), Countdown Timer starts Off (0).
	 */
	public static final int[] settingDefaults = {1, 0, 1};
	
	public static final String[] helpTopics = {"Getting Started", "Quiz Progress", "Settings"};
	

}
