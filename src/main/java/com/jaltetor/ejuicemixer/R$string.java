package com.jaltetor.ejuicemixer;

/**
 * Holds only int constants. The private constructor below means no instance is ever made, and
 * every field is static and final, so nothing here changes at run time.
 */
public final class R$string {

    /**
     * Each field is a compile-time constant, so code that uses it copies the number into itself. A
     * changed value reaches callers only once they are built again. Declaration order does not
     * follow value order: this first field has a higher value than the next three.
     */
    public static final int define_int_acra = 2131820704;
    public static final int define_int_ActiveAndroid = 2131820652;
    public static final int define_int_ActionBarPullToRefresh = 2131820650;
    public static final int define_int_ActionBarSherlock = 2131820651;
    public static final int define_int_MaterialRangeBar = 2131820680;
    public static final int define_int_AdjustableImageView = 2131820653;
    public static final int define_int_AndroidRandomColor = 2131820654;
    public static final int define_int_AndroidTimesSquare = 2131820655;
    public static final int define_int_AndroidViewPagerIndicator = 2131820656;
    public static final int define_int_AppCompat = 2131820657;
    public static final int define_int_Butterknife = 2131820658;
    public static final int define_int_CircleImageView = 2131820659;
    public static final int define_int_CircularImageView = 2131820660;
    public static final int define_int_ClansFloatingActionButton = 2131820661;
    public static final int define_int_Crashlytics = 2131820662;
    public static final int define_int_Crouton = 2131820663;
    public static final int define_int_Dagger = 2131820664;
    public static final int define_int_Dagger2 = 2131820665;
    public static final int define_int_ErrorView = 2131820666;
    public static final int define_int_Eventbus = 2131820667;
    public static final int define_int_FButton = 2131820668;
    public static final int define_int_Facebook = 2131820669;
    public static final int define_int_Paper = 2131820687;
    /**
     * This name lacks the int_ segment, unlike its neighbours. A search by the define_int_ prefix
     * will not find it.
     */
    public static final int define_fastadapter = 2131820649;
    public static final int define_int_FloatingActionButton = 2131820670;
    public static final int define_int_GooglePlayServices = 2131820671;
    public static final int define_int_HoloGraphLibrary = 2131820672;
    public static final int define_int_Icepick = 2131820673;
    public static final int define_int_JCIFS = 2131820674;
    public static final int define_int_JavaAesCrypto = 2131820675;
    public static final int define_int_Jsoup = 2131820676;
    public static final int define_int_LeakCanary = 2131820677;
    public static final int define_int_LoganSquare = 2131820678;
    public static final int define_int_MarkView = 2131820679;
    public static final int define_int_MaterialishProgress = 2131820681;
    public static final int define_int_NanoTasks = 2131820682;
    public static final int define_int_NineOldAndroids = 2131820683;
    public static final int define_int_OkHttp = 2131820684;
    public static final int define_int_Otto = 2131820685;
    public static final int define_int_PagerSlidingTabStrip = 2131820686;
    public static final int define_int_Paralloid = 2131820688;
    public static final int define_int_Picasso = 2131820689;
    public static final int define_int_ProcessPhoenix = 2131820690;
    public static final int define_int_QuickReturn = 2131820691;
    public static final int define_int_Realm = 2131820692;
    public static final int define_int_RealmRecyclerView = 2131820693;
    public static final int define_int_RealmSearchView = 2131820694;
    public static final int define_int_RecyclerRenderers = 2131820695;
    public static final int define_int_Retrofit = 2131820696;
    public static final int define_int_RxBinding = 2131820697;
    public static final int define_int_ShowcaseView = 2131820698;
    public static final int define_int_SuperRecyclerView = 2131820699;
    public static final int define_int_SupportLibrary = 2131820700;
    public static final int define_int_Timber = 2131820701;
    public static final int define_int_Unsplash = 2131820702;
    public static final int define_int_WilliamChart = 2131820703;
    public static final int define_int_amulyakharetextdrawable = 2131820707;
    public static final int define_int_android_shape_imageview = 2131820718;
    public static final int define_int_android_textview_linkbuilder = 2131820719;
    public static final int define_int_android_upload_service = 2131820720;
    public static final int define_int_androidcountrypicker = 2131820723;
    public static final int define_int_androidmaterialintroscreen = 2131820728;
    public static final int define_int_androideasingfunctions = 2131820724;
    public static final int define_int_androidflowlayout = 2131820725;
    public static final int define_int_androidholocolorpicker = 2131820726;
    public static final int define_int_androidin_appbillingv3 = 2131820727;
    public static final int define_int_androidslidinguppanel = 2131820730;
    public static final int define_int_androidstrictmodecompat = 2131820731;
    public static final int define_int_androidswipelayout = 2131820732;
    public static final int define_int_androiduniversalimageloader = 2131820733;
    public static final int define_int_androidviewanimations = 2131820734;
    public static final int define_int_androidviewhover = 2131820735;
    public static final int define_int_apachemina = 2131820737;
    public static final int define_int_appcompat_v7 = 2131820738;
    public static final int define_int_appintro = 2131820739;
    public static final int define_int_assent = 2131820740;
    public static final int define_int_avatar_view = 2131820741;
    public static final int define_int_bottomsheet = 2131820742;
    public static final int define_int_cardlibrary = 2131820746;
    public static final int define_int_cardsuiForAndroid = 2131820747;
    public static final int define_int_circleindicator = 2131820748;
    public static final int define_int_cloudrail = 2131820749;
    public static final int define_int_colorpickercollection = 2131820750;
    public static final int define_int_commonscompress = 2131820751;
    public static final int define_int_commonslang3 = 2131820754;
    public static final int define_int_concurrenttrees = 2131820755;
    public static final int define_int_context_menu_android = 2131820757;
    public static final int define_int_customtabshelper = 2131820759;
    public static final int define_int_design = 2131820762;
    public static final int define_int_discreteseekbar = 2131820763;
    public static final int define_int_dynamicrecyclerview = 2131820764;
    public static final int define_int_easy_pref = 2131820766;
    public static final int define_int_easyandroidanimations = 2131820767;
    public static final int define_int_encryption = 2131820768;
    public static final int define_int_exoplayer = 2131820770;
    public static final int define_int_floatingsearchview = 2131820773;
    public static final int define_int_glide = 2131820776;
    public static final int define_int_greendao = 2131820778;
    public static final int define_int_gson = 2131820779;
    public static final int define_int_gsonjodatimeserialisers = 2131820780;
    public static final int define_int_guava = 2131820781;
    public static final int define_int_hockeyapp = 2131820784;
    public static final int define_int_imagepicker = 2131820786;
    public static final int define_int_intellijannotations = 2131820787;
    public static final int define_int_ion = 2131820788;
    public static final int define_int_jackson = 2131820789;
    public static final int define_int_jodatimeandroid = 2131820791;
    public static final int define_int_junrar = 2131820792;
    public static final int define_int_konfetti = 2131820793;
    public static final int define_int_kotterknife = 2131820794;
    public static final int define_int_libphonenumber = 2131820796;
    public static final int define_int_loadsir = 2131820798;
    public static final int define_int_magisterjava = 2131820799;
    public static final int define_int_materialaboutlibrary = 2131820801;
    public static final int define_int_materialbadgetextview = 2131820802;
    public static final int define_int_materialdesigndimens = 2131820803;
    public static final int define_int_materialdialogs = 2131820804;
    public static final int define_int_materialdrawerkt = 2131820805;
    public static final int define_int_materialedittext = 2131820806;
    public static final int define_int_materialicons = 2131820807;
    public static final int define_int_materialmenu = 2131820808;
    public static final int define_int_materialprogressbar = 2131820809;
    public static final int define_int_materialratingbar = 2131820810;
    public static final int define_int_mixpanelandroid = 2131820811;
    public static final int define_int_moshi = 2131820812;
    public static final int define_int_multidex = 2131820814;
    public static final int define_int_narrate_android = 2131820815;
    public static final int define_int_observablescrollview = 2131820816;
    public static final int define_int_permissionsdispatcher = 2131820821;
    public static final int define_int_photoview = 2131820822;
    public static final int define_int_priorityjobqueue = 2131820823;
    public static final int define_int_qslide = 2131820825;
    public static final int define_int_reactivenetwork = 2131820826;
    public static final int define_int_recyclerview_v7 = 2131820828;
    public static final int define_int_recyclerviewanimators = 2131820829;
    public static final int define_int_robotocalendarview = 2131820831;
    public static final int define_int_rxJavaAndroid = 2131820832;
    public static final int define_int_rxjava = 2131820834;
    public static final int define_int_rxkotlin = 2131820835;
    public static final int define_int_rxlifecycle = 2131820836;
    public static final int define_int_side_menu_android = 2131820838;
    public static final int define_int_simpleratingview = 2131820839;
    public static final int define_int_slf4j = 2131820840;
    public static final int define_int_smarttablayout = 2131820841;
    public static final int define_int_spongycastle = 2131820844;
    public static final int define_int_sshj = 2131820845;
    public static final int define_int_stream = 2131820848;
    public static final int define_int_subsamplingscaleimageview = 2131820849;
    public static final int define_int_sugarorm = 2131820850;
    public static final int define_int_support_annotations = 2131820851;
    public static final int define_int_support_cardview = 2131820852;
    public static final int define_int_support_v4 = 2131820854;
    public static final int define_int_systembartint = 2131820856;
    public static final int define_int_textdrawable = 2131820858;

    /**
     * This block keeps the same naming. Its values interleave with those of the block above, so
     * which block a field sits in says nothing about its value.
     */
    public static final int define_int_ahbottomnavigation = 2131820705;
    public static final int define_int_alexei = 2131820706;
    public static final int define_int_android_gif_drawable = 2131820713;
    public static final int define_int_androidIconify = 2131820709;
    public static final int define_int_android_image_cropper = 2131820714;
    public static final int define_int_android_job = 2131820715;
    public static final int define_int_android_maps_utils = 2131820716;
    public static final int define_int_android_platlogo = 2131820717;
    public static final int define_int_android_advancedrecyclerview = 2131820711;
    public static final int define_int_android_floating_action_button = 2131820712;
    public static final int define_int_androidBetterpickers = 2131820708;
    public static final int define_int_androidasyncservice = 2131820722;
    public static final int define_int_androidannotations = 2131820721;
    public static final int define_int_androidStyledDialogs = 2131820710;
    public static final int define_int_androidroundcornerprogressbar = 2131820729;
    public static final int define_int_anko = 2131820736;
    public static final int define_int_bridge = 2131820743;
    public static final int define_int_caldroid = 2131820744;
    public static final int define_int_calligraphy = 2131820745;
    public static final int define_int_commonscsv = 2131820752;
    public static final int define_int_commonsio = 2131820753;
    public static final int define_int_constraint_layout = 2131820756;
    public static final int define_int_customactivityoncrash = 2131820758;
    public static final int define_int_dbflow = 2131820760;
    public static final int define_int_ddplist = 2131820761;
    public static final int define_int_earl = 2131820765;
    public static final int define_int_exomedia = 2131820769;
    public static final int define_int_fabsmenu = 2131820771;
    public static final int define_int_flexboxlayout = 2131820772;
    public static final int define_int_foursquareAndroidOauth = 2131820774;
    public static final int define_int_ftpserver = 2131820775;
    public static final int define_int_gradle_retrolambda = 2131820777;
    public static final int define_int_hawk = 2131820782;
    public static final int define_int_hellocharts = 2131820783;
    public static final int define_int_httpclient_android = 2131820785;
    public static final int define_int_jodaTime = 2131820790;
    public static final int define_int_ldialogs = 2131820795;
    public static final int define_int_libsuperuser = 2131820797;
    public static final int define_int_material_tap_target_prompt = 2131820800;
    public static final int define_int_mpandroidchart = 2131820813;
    public static final int define_int_okio = 2131820817;
    public static final int define_int_ollie = 2131820818;
    public static final int define_int_parallaxscroll = 2131820819;
    public static final int define_int_paymill = 2131820820;
    public static final int define_int_qcircledesigntemplate = 2131820824;
    public static final int define_int_rebound = 2131820827;
    public static final int define_int_retrolambda = 2131820830;
    public static final int define_int_rxandroid = 2131820833;
    public static final int define_int_seismic = 2131820837;
    public static final int define_int_smsverifycatcher = 2131820842;
    public static final int define_int_snackbar = 2131820843;
    public static final int define_int_sticky_headers_recyclerview = 2131820846;
    public static final int define_int_stickylistheaders = 2131820847;
    public static final int define_int_support_gridlayout = 2131820853;
    public static final int define_int_swipemenulistview = 2131820855;
    public static final int define_int_tablayouthelper = 2131820857;
    public static final int define_int_useravatarspack = 2131820859;
    public static final int define_int_volley = 2131820860;
    public static final int define_int_volleyplus = 2131820861;

    /**
     * These fields do not start with define_int_, so a search by that prefix will not find them.
     * Match them by their own names.
     */
    public static final int define_your_language = 2131820876;
    public static final int define_license_Apache_2_0 = 2131820862;
    public static final int define_license_mit = 2131820871;
    public static final int define_license_bsd_2 = 2131820864;
    public static final int define_license_bsd_3 = 2131820865;
    public static final int define_license_lgpl_2_1 = 2131820869;
    public static final int define_license_lgpl_3_0 = 2131820870;
    public static final int define_license_cc0_10 = 2131820866;
    public static final int define_license_cc30 = 2131820867;
    public static final int define_license_cc40 = 2131820868;
    public static final int define_license_SIL_OFL_1_1 = 2131820863;
    public static final int define_AboutLibraries = 2131820646;
    /**
     * This field is separate from define_int_commonsio and has its own value. The two are not
     * interchangeable.
     */
    public static final int define_commonsio = 2131820648;
    public static final int define_AndroidIconics = 2131820647;
    public static final int define_materialize = 2131820874;
    public static final int define_materialdrawer = 2131820873;
    /**
     * This field is separate from define_int_MaterialRangeBar and has its own value.
     */
    public static final int define_material_range_bar = 2131820872;
    public static final int define_mighty_preferences = 2131820875;

    /**
     * Private so the class is used only through its static fields.
     */
    private R$string() {
    }
}
