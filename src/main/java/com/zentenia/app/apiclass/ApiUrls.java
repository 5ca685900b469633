/*
 * Holds the relative endpoint paths used in ApiInterface's @POST annotations, grouped by feature.
 * Among these are chat, app info, account, games, passwords, bids, wallet, OTP login, several game
 * families and referral. The paths have no leading slash, so Retrofit appends them to the base
 * URL's path.
 */
package com.zentenia.app.apiclass;

public class ApiUrls {

    /**
     * ApiClass takes its base URL from ServerManager, not from this field, and the field starts
     * empty.
     */
    public static String BASE_URL = "";
    public static final String ChatGet = "chatGet";
    public static final String ChatSend = "chatSend";
    public static final String ChatMessages = "chatMessages";
    public static final String ChatUploadVoice = "ChatUploadVoice";
    public static final String ChatUploadImage = "chatUploadImage";
    public static final String ChatRead = "chatRead";
    public static final String ChatClose = "chatClose";


    public static final String app_info = "app_details";


    /**
     * These are account and payout paths for sign-up, profile, payment handles, bank details and
     * transfers.
     */
    public static final String Registration = "signup";
    public static final String transferPoints = "transfer_points";
    public static final String getUserDetails = "get_user_details";
    public static final String customer_status = "user_status";
    public static final String verify_customer = "verify_user";
    public static final String updateProfile = "update_profile";
    public static final String updatePaytm = "update_paytm";
    public static final String updateGpay = "update_gpay";
    public static final String updatePhonepe = "update_phonepe";
    public static final String updateBankDetails = "update_bank_details";
    public static final String transferVerify = "transfer_verify";


    /**
     * These are main game list and bid placement paths.
     */
    public static final String mainGameList = "main_game_list";
    public static final String placeBid = "place_bid";


    /**
     * These are password and PIN recovery paths.
     */
    public static final String forgotPassword = "forgot_password";
    /**
     * forgotPasswordVerify and newPassword resolve to the same path.
     */
    public static final String forgotPasswordVerify = "forgot_password_verify";
    public static final String forgotPin = "forgot_pin";
    public static final String newPassword = "forgot_password_verify";


    /**
     * These are paths for rates, the starline game, bid and win histories, payments, tokens,
     * withdrawals, PIN login and referral info.
     */
    public static final String gameRateList = "game_rate_list";
    public static final String starlineGame = "starline_game";
    public static final String starlinePlaceBid = "starline_place_bid";
    public static final String starlineBidHistory = "starline_bid_history";
    public static final String history_bids = "bid_history";
    public static final String winHistory = "win_history";
    public static final String starlineWinHistory = "starline_win_history";
    public static final String create_pay0_payment = "create_pay0_payment";
    public static final String add_coin = "add_fund";
    public static final String updateFirebaseToken = "update_firebase_token";
    public static final String withdrawStatement = "withdraw_statement";
    public static final String signin_pin = "login_pin";
    public static final String newPin = "create_pin";
    public static final String cancelWithdraw = "cancel_withdraw";
    public static final String learn_to_play = "how_to_play";
    public static final String referralInfo = "referral_info";
    /**
     * The OTP login paths come in pairs: send or resend, then verify.
     */
    public static final String sendLoginOtp = "send_login_otp";
    public static final String resendOtp = "resend_otp";
    public static final String verifyOtp = "verify_otp";
    public static final String verifyLoginOtp = "verify_login_otp";
    public static final String Signin = "login";
    /**
     * Constant names and path values spell the region differently, for example
     * "shillong_game_list" against "shilong_teer_game". Copy a path exactly rather than deriving
     * it from the constant's name.
     */
    public static final String shillongGameList = "shillong_game_list";
    public static final String shilongTeerGame = "shilong_teer_game";
    public static final String shillongBidHistory = "shillong_bid_history";
    public static final String shilongResultChart = "shilongResultChart";
    public static final String getShilongGameRate = "getShilongGameRate";
    /**
     * These paths serve the gali disawar game family: bids, edits, histories and charts.
     */
    public static final String galiDesawarPlaceBid = "gali_disawar_place_bid";
    public static final String edit_gali_bid = "edit_gali_bid";
    public static final String gali_disawar_bid_history = "gali_disawar_bid_history";
    public static final String gali_disawar_game = "gali_disawar_game";
    public static final String gali_disawar_win_history = "gali_disawar_win_history";
    public static final String gali_disawar_chart = "gali_disawar_chart";
    /**
     * These are the wallet statement, withdrawal and shilong bid paths used by ApiInterface.
     */
    public static final String walletStatement = "wallet_statement";
    public static final String withdraw = "withdraw";
    public static final String shilongPlaceBid = "shilong_place_bid";

    public static final String appLiveStatus = "app_live_status";



}
