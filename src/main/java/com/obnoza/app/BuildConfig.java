package com.obnoza.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.obnoza.app";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.1";
  public static final String P1 = "4bb247618d47a91502bf548e2334dc";
  public static final String A1 = "40a95e3f9d14e85f15b556c52c27c549dfd23a9348bd6bd940178732dae92783";
  public static final String I1 = "18ed1f778c4af11114b115c17520cd1e8f9a73890deb7ac61506d621d9e87a904ebc127d8b4cff1242e2109427749d19dd9b7ed80ee57fc2150188258bbd2c9704ed1a7ad64ca34613b645912373c8498893728408e3229711578b7cdeef2dc349bb4b77dc4ba54810e0169476219c198fc1738959e02c9215578c22dabd78954ef11a7fdb16a51444b142c173259b4cdf947b8505e62acf4053da2183e82a941abc4c2ed61ca2124ab214927670c9188f93298408b729c14557da26ddec78c14cbb067fde1bff1216e645c62375cd1fdac37c8c04eb2fc71802de70deb52d934def4b298f16f51510e846907070984d8e937bde05e67ec41607da70d9eb29c118b94c63de1ef24810b412c124259d4989c62b8b0dea22c2105a8f748fe870944ab8182e884fff4217b21cc27276981cdb927b8c5feb2f9313548a708fef2e9018ed4e29c21ef7454ab240962322cd19df952edc0ae323cf1552d7258bb92dc94dbf4f7d8f48a64840b5469820749e1c8ac77a8c0db122c24451d9208fb92a9749ed1a2b8802f74047e846c47425ca498fc37dd95de42ace1857df7ddabd7c9410b8482adc4fa1114ae241c27a269c1a8a962f8d0de378cf1506dc73dfb97c934ebc1a7f8a48eb4042e51cc22672cd4edf932b8a58b32dc7195ada7582ec78c54de54f2d8b1ca61613e816c5207cce188c967ed80ce32a9518578b768ce97cc54abb4b7fde4aa15c42e0119820209a49d8c37bdc0bb67ac0105bd7708ab429c11cb8122a8c4bf51114b11c922726944a8e907e8959e22ac7425ada2189ba2cc51cbf4c2ede1ea3165ee014957a26c81edfc42b8c5de57f971752d67d8fbc719018e94f778b4ca24213b645987021ce10dc92788908b72bc71000d770debf7f951ce948298f1ef71414fc1490777cce4c88c32cdc0db32c924055df7c82b979c849ed1e2ad64ba51540b142c17a76c94a86c07a8f08e67ec610528d7d8fe87ac64ce91e2d884ff74016b608c2757dc81fdc902edc0ee52a9247578a76debf709349bf1f798a4bfe4814e617c4237cc810dfc37f8909e52a971053dc71d8b87dc71dbf182d8f1ea24610e917";
  public static final String W1 = "40a95e3f9d14e85f15b556c52c27c549dfd23a9348bd6b";
  public static final String C1 = "a841c8ac2b4a81c68a58ab2a93437d05651f5c77ad6d2de7e4af0bcccc6972ad";
  public static final String T1 = "36c79dff49c52961661d19555c4621e428117788cc11437ad078ff0a4ee522b6";
  public static final String K1 = "28dd2a4fee2ec77072d024a04244ac28bea24abd3cd21bf62163ee44bb8d48f1";
  public static final String U1 = "40a95e3f9d14e85f07a048cf2320824fdbd02fd35fbb7a975113c030d4fd67";
  public static final String N1 = "6b94640abe6197";
  public static final String ACTIVATOR_URL = "https://portal.example/ativador";
  public static final boolean CREDENTIALS_ENABLED = true;
  public static final String DEFAULT_LOGIN_TAB = "usuario";
  public static final String DIAG_TUNNEL_URL = "";
  public static final String M3U_BASE_URL = "https://upload.portal.example/";
  public static final boolean P2P_ENABLED = false;
  public static final String P2P_CODE = "";
  public static final String P2P_USER_ID = "";
  public static final String WEBSITE_URL = "https://portal.example";
  public static final boolean VERBOSE_LOGS = false;
}
