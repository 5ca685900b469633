/*
 * Declares the server endpoints as Retrofit calls that ApiClass.getClient() turns into HTTP POSTs.
 * Each path comes from an ApiUrls constant and is resolved against the base URL set there. Most
 * authenticated calls send the session token as a "token" header, which ApiClass hides from logs.
 * Text requests are form-encoded, and requests that carry files are multipart. Each method returns
 * a Call that the caller must execute or enqueue.
 */
package com.zentenia.app.apiclass;

import com.zentenia.app.model.CommonResponse;
import com.zentenia.app.responseclass.ChatConversationResponse;
import com.zentenia.app.responseclass.ChatMessagesResponse;
import com.zentenia.app.responseclass.ChatSendResponse;
import com.zentenia.app.responseclass.DataApp;
import com.zentenia.app.responseclass.DataLogIN;
import com.zentenia.app.responseclass.DataMain;
import com.zentenia.app.responseclass.DataProfileStatus;
import com.zentenia.app.responseclass.DataReferral;
import com.zentenia.app.responseclass.ShilongBidHistoryResponse;
import com.zentenia.app.responseclass.ShilongGameListResponse;
import com.zentenia.app.responseclass.ShilongGameRateResponse;
import com.zentenia.app.responseclass.ShilongResultChartResponse;
import com.zentenia.app.responseclass.ShilongTeerResponse;
import com.zentenia.app.responseclass.WalletStatementResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {

    /**
     * Several info calls send their payload in a single form field named "string".
     */
    @FormUrlEncoded
    @POST(ApiUrls.app_info)
    Call<DataApp> getAppInfo(
            @Field("string") String data
    );

    @FormUrlEncoded
    @POST(ApiUrls.customer_status)
    Call<DataProfileStatus> customerStatus(
            @Header("token") String token,
            @Field("string") String data
    );

    /**
     * Here the token goes in a form field rather than a header, so the header redaction in
     * ApiClass does not cover it.
     */
    @FormUrlEncoded
    @POST(ApiUrls.getShilongGameRate)
    Call<ShilongGameRateResponse> getShilongGameRate(
            @Field("token") String token
    );

    @FormUrlEncoded
    @POST(ApiUrls.shilongResultChart)
    Call<ShilongResultChartResponse> getShilongResultChart(
            @Header("token") String token,
            @Field("game_id") String game_id,
            @Field("month") String month,
            @Field("year") String year
    );

    @POST(ApiUrls.shilongTeerGame)
    Call<ShilongTeerResponse> getShilongTeerGame(
            @Header("token") String token
    );

    @POST(ApiUrls.shillongGameList)
    Call<ShilongGameListResponse> getShilongGameList(
            @Header("token") String token
    );

    /**
     * All bids travel as one string in "game_bids". The format of that string is up to the caller.
     */
    @FormUrlEncoded
    @POST(ApiUrls.shilongPlaceBid)
    Call<CommonResponse> shillongPlaceBid(
            @Header("token") String token,
            @Field("game_bids") String game_bids
    );

    @POST(ApiUrls.shillongBidHistory)
    Call<ShilongBidHistoryResponse> getShilongBidHistory(
            @Header("token") String token
    );


    @POST(ApiUrls.walletStatement)
    Call<WalletStatementResponse> walletStatement(
            @Header("token") String token
    );

    /**
     * Multipart is used so a payment proof file can travel with the text parts. Each text value
     * must be wrapped in a RequestBody by the caller.
     */
    @Multipart
    @POST(ApiUrls.withdraw)
    Call<DataMain> withdraw(
            @Header("token") String token,
            @Part("points") RequestBody points,
            @Part("method") RequestBody method,
            @Part("bank_name") RequestBody bankName,
            @Part("account_holder_name") RequestBody accountHolderName,
            @Part("ifsc_code") RequestBody ifscCode,
            @Part("bank_account_no") RequestBody bankAccountNo,
            @Part("upi_id") RequestBody upiId,
            @Part MultipartBody.Part paymentProof
    );

    /**
     * The login flow is sendLoginOtp (with optional resendOtp) and then verifyLoginOtp. Only the
     * verify call returns DataLogIN.
     */
    @FormUrlEncoded
    @POST(ApiUrls.sendLoginOtp)
    Call<DataMain> sendLoginOtp(
            @Field("mobile") String mobile,
            @Field("referral_code") String referralCode
    );

    @FormUrlEncoded
    @POST(ApiUrls.resendOtp)
    Call<DataMain> resendOtp(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST(ApiUrls.verifyLoginOtp)
    Call<DataLogIN> verifyLoginOtp(
            @Field("mobile") String mobile,
            @Field("otp") String otp
    );

    @FormUrlEncoded
    @POST(ApiUrls.getUserDetails)
    Call<DataLogIN> getUserInfo(
            @Header("token") String token,
            @Field("string") String data
    );

    @POST(ApiUrls.ChatGet)
    Call<ChatConversationResponse> getChatConversation(
            @Header("token") String token
    );

    /**
     * Besides the conversation id, the caller sends the id of the last message it holds as a long.
     */
    @FormUrlEncoded
    @POST(ApiUrls.ChatMessages)
    Call<ChatMessagesResponse> getChatMessages(
            @Header("token") String token,
            @Field("conversation_id") int conversationId,
            @Field("last_message_id") long lastMessageId
    );

    @FormUrlEncoded
    @POST(ApiUrls.ChatSend)
    Call<ChatSendResponse> sendChatMessage(
            @Header("token") String token,
            @Field("conversation_id") int conversationId,
            @Field("message_type") String messageType,
            @Field("message") String message
    );

    /**
     * In a multipart request the conversation id must be a RequestBody, unlike the int field in
     * the form-encoded chat calls.
     */
    @Multipart
    @POST(ApiUrls.ChatUploadVoice)
    Call<ChatSendResponse> uploadChatVoice(
            @Header("token") String token,
            @Part("conversation_id") RequestBody conversationId,
            @Part MultipartBody.Part file
    );

    @Multipart
    @POST(ApiUrls.ChatUploadImage)
    Call<ChatSendResponse> uploadChatImage(
            @Header("token") String token,
            @Part("conversation_id") RequestBody conversationId,
            @Part MultipartBody.Part file
    );

    /**
     * Marking a conversation read takes only its id and reuses ChatSendResponse as the result
     * type.
     */
    @FormUrlEncoded
    @POST(ApiUrls.ChatRead)
    Call<ChatSendResponse> markChatRead(
            @Header("token") String token,
            @Field("conversation_id") int conversationId
    );

    @FormUrlEncoded
    @POST(ApiUrls.referralInfo)
    Call<DataReferral> referralInfo(
            @Header("token") String token,
            @Field("string") String data
    );
}
