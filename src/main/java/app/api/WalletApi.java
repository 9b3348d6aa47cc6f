/*
 * Retrofit endpoints for wallet and saved-card management: card update, add and delete, card data,
 * wallet top-up, rental payment, auto-reload and coin conversion. Most calls decode the generic
 * ApiResponse.
 */
package app.api;

import app.wallet.model.CardRequest;
import app.wallet.model.CardResponse;
import app.wallet.model.PaymentMethodRequest;
import app.wallet.model.RentalRequest;
import app.wallet.model.WalletAddCoinRequest;
import app.wallet.model.WalletAutoReloadRequest;
import app.wallet.model.WalletCardDetails;
import app.wallet.model.WalletTransactionDetails;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface WalletApi {
    /**
     * The card path takes PUT here, POST in addCard and DELETE in deleteCard.
     */
    @PUT("system/cards/")
    Call<CardResponse> updateCard(@Body CardRequest cardRequest);

    @POST("system/cards/")
    Call<ApiResponse> addCard(@Body PaymentMethodRequest request);

    @GET("system/get_wallet_card_data/")
    Call<WalletCardDetails> getWalletCardData();

    @HTTP(path = "system/cards/", hasBody = true, method = "DELETE")
    Call<ApiResponse> deleteCard(@Body CardRequest cardRequest);

    @GET("system/wallet/fill/")
    Call<WalletTransactionDetails> getWalletFill();

    /**
     * fillWallet and getCoinConversion both post a WalletAddCoinRequest body, and this path also
     * answers the GET above.
     */
    @POST("system/wallet/fill/")
    Call<ApiResponse> fillWallet(@Body WalletAddCoinRequest request);

    @POST("system/rental/payment/")
    Call<ApiResponse> payRental(@Body RentalRequest request);

    @POST("system/auto-fill/")
    Call<ApiResponse> autoFill(@Body WalletAutoReloadRequest request);

    @POST("system/get_coin_conversion/")
    Call<ApiResponse> getCoinConversion(@Body WalletAddCoinRequest walletAddCoinRequest);
}
