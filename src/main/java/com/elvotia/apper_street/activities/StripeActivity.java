/*
 * Collects card details, formats the card number and expiry as typed, turns the card into a Stripe
 * token and posts the order with that token. onCreate reads the total and comment from the intent
 * and wires two text watchers, each with its own previous-length field, plus the confirm and back
 * buttons. The token callback hands the token id to sendOrder, which reads delivery, timing,
 * payment and extras from the app's shared ShoppingCart and sends them as multipart fields. A
 * successful reply leads to PreselectionGetDataActivity on a cleared task; an error reply or a
 * failure resets isSended so the user can retry.
 */
package com.elvotia.apper_street.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apperstreet.pizzalab.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elvotia.apper_street.bind_views.views_group.BindLinearLayout;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.dialogs.DialogFragmentSentOrder;
import com.elvotia.apper_street.dialogs.DialogFragmentSentOrder_;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.services.UserService;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.services.api.LoginApiResponse;
import com.elvotia.apper_street.services.api.RestClient;
import com.elvotia.apper_street.utilities.ApperApp;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class StripeActivity extends AppCompatActivity {
  protected ShoppingCart                    shoppingCart;
  protected ApperApp                        app;
  protected Api                             api;

  private TextView                          text_tv;
  private BindLinearLayout                  vg_confirm_order;
  private BindLinearLayout                  vg_back;

  private EditText                          card_name_et;
  private EditText                          card_number_et;
  private EditText                          card_expire_et;
  private EditText                          cvc_et;

  /**
   * Length of the expiry text captured in beforeTextChanged, so the expiry watcher only
   * auto-formats while the text is growing.
   */
  private int                               previousLength = 0;
  /**
   * Card-number length seen on the previous change; it is set one past a length the watcher just
   * dashed, so deleting that dash does not re-add it.
   */
  private int                               previousNumberCardLength = 0;
  /**
   * Order total from the intent; it is 0 when the extra is absent, and then the prompt keeps its
   * layout text without a total.
   */
  private double                            price = 0.0;
  private String                            comment;
  /**
   * Guard for sendOrder: set when a request starts and cleared only on an error reply or a
   * failure.
   */
  private boolean                           isSended = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_stripe);

    // Sizes the window to the full display size, anchored at the top-left corner.
    Display display = getWindowManager().getDefaultDisplay();
    // Create a instance of point
    Point size = new Point();
    // Get display size and apply to Point size
    display.getSize(size);
    int width = size.x;
    int height = size.y;
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.x=0;
    params.height = height;
    params.width = width;
    params.y=0;

    this.getWindow().setAttributes(params);

    app = ApperApp_.getInstance();
    shoppingCart = app.getShoppingCart();

    api = Api_.getInstance_(this);

    text_tv = (TextView ) findViewById(R.id.text_tv);
    vg_confirm_order = (BindLinearLayout) findViewById(R.id.vg_confirm_order);
    vg_back = (BindLinearLayout) findViewById(R.id.vg_back);

    card_name_et = (EditText) findViewById(R.id.car_name_et);
    card_number_et = (EditText) findViewById(R.id.card_number_et);
    card_expire_et = (EditText) findViewById(R.id.card_expire_et);
    cvc_et = (EditText) findViewById(R.id.cvc_et);

    price = getIntent().getDoubleExtra("orderPrice", 0);
    this.comment = getIntent().getStringExtra("comment");

    // The pattern 00.00 pads to at least two integer digits and exactly two decimals, e.g. 7.5
    // becomes 07.50 and 125 becomes 125.00; the decimal separator follows the default locale.
    if(price != 0.0) {
      DecimalFormat myFormatter = new DecimalFormat("00.00");
      String priceFormated = myFormatter.format(price);

      text_tv.setText("Introduce los datos de tu tarjeta para completar el pago del pedido.\n\nTotal a pagar: "+priceFormated+" € .");
    }
    // AllCaps uppercases the holder name as it is entered.
    card_name_et.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

    card_number_et.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Adds a dash when the text has grown to 4, 9 or 14 characters, e.g. typing the fourth
        // digit turns 1234 into 1234- with the cursor at 5. setText re-enters this watcher with
        // length 5, which matches no case, so there is no loop. Deleting that dash leaves length
        // 4, below the stored 5, so it is not added again.
        int actualLength = card_number_et.getText().toString().trim().length();

        if (previousNumberCardLength <= actualLength && (actualLength == 4 || actualLength == 9 || actualLength == 14)) {
          String autoFixStr = card_number_et.getText().toString()+"-";
          card_number_et.setText(autoFixStr);
          card_number_et.setSelection(actualLength + 1);
          previousNumberCardLength = actualLength + 1;
        } else if(actualLength == 19) {
          card_expire_et.requestFocus();
        } else {
          previousNumberCardLength = actualLength;
        }
      }
    });

    card_expire_et.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Recorded before every edit, including the edits made by setText below.
        previousLength = card_expire_et.getText().toString().length();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        int actualLength = card_expire_et.getText().toString().trim().length();

        // Runs only while the text grows and is under three characters. One digit from 2 to 9 can
        // only be a month, so 3 becomes 03/; two digits up to 12 get a slash, so 11 becomes 11/; a
        // two-digit value over 12, such as 15, is cut back to 1. A lone 0 or 1 waits for the
        // second digit.
        if (previousLength <= actualLength && actualLength < 3) {
          int number = Integer.parseInt(card_expire_et.getText().toString());
          if(actualLength == 1 && number >= 2) {
            String autoFixStr = "0"+number+"/";
            card_expire_et.setText(autoFixStr);
            card_expire_et.setSelection(3);
          } else if(actualLength == 2 && number <= 12){
            String autoFixStr = card_expire_et.getText().toString()+"/";
            card_expire_et.setText(autoFixStr);
            card_expire_et.setSelection(3);
          } else if(actualLength == 2 && number > 12){
            // Resetting to 1 re-enters the watcher with previousLength 2 and length 1, so nothing
            // more happens.
            card_expire_et.setText("1");
            card_expire_et.setSelection(1);
          }
        } else if(actualLength == 5) {
          cvc_et.requestFocus();
        }
      }
    });

    vg_confirm_order.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String cardName = card_name_et.getText().toString();
        // Dashes added by the number watcher are stripped before the number goes into the Card.
        String cardNumber = card_number_et.getText().toString().replace("-", "");
        String [] split = card_expire_et.getText().toString().split("/");
        String cvc = cvc_et.getText().toString();

        int exp_month = 0;
        int exp_year = 0;
        // With both parts present the year is prefixed with 20, e.g. 07/27 gives month 7 and year
        // 2027; otherwise month and year stay 0.
        if(split.length > 1) {
          exp_month = Integer.valueOf(split[0]);
          exp_year = Integer.valueOf("20" + split[1]);
        }
        Card card = new Card(cardNumber, exp_month, exp_year, cvc);
        Stripe stripe = new Stripe(StripeActivity.this, "YOUR_STRIPE_PUBLISHABLE_KEY");
        if("pizzalab".equals("safra21")) {
          stripe = new Stripe(StripeActivity.this, "YOUR_SECOND_STRIPE_PUBLISHABLE_KEY");
        }
        // Tokenization is asynchronous and each confirm tap starts a new request; only the token
        // id reaches sendOrder, whose isSended guard drops tokens that arrive while an order is in
        // flight.
        stripe.createToken(
          card,
          new TokenCallback() {
            public void onSuccess(Token token) {
              // Send token to your server
              String tokenString = token.getId();
              sendOrder(tokenString);
            }
            public void onError(Exception error) {
              // Show localized error message
              Toast.makeText(getApplicationContext(),
                error.getLocalizedMessage(),
                Toast.LENGTH_LONG).show();
            }}
        );
      }
    });

    vg_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Back closes the payment screen without sending anything.
        finish();
      }
    });
  }

  /**
   * Posts the order as text/plain multipart fields. isSended lets only one call at a time on this
   * activity instance reach the request, even if several tokens arrive; a failed request clears it.
   */
  private void sendOrder(String token) {

    if(isSended == false) {
      isSended = true;
      // The loading dialog cannot be cancelled by the user; it is dismissed in the error and
      // failure paths, and on success the sent-order dialog is shown instead.
      final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
      dialogFragment.setCancelable(false);
      dialogFragment.show(getSupportFragmentManager(), "tag");
      Map<String, String> header = UserService.getHeaders(this);

      String orderDay = "";
      int hourId = -1;
      String customer_address_id = "";
      // Delivery type 2 is sent unless the cart is take-away, which sends 1 and leaves the address
      // id empty; for delivery the address id comes from the order's delivery address.
      String delivery_type_id = "2";

      if(shoppingCart.isForTakeAway()) {
        delivery_type_id = "1";
      } else {
        customer_address_id = "" + shoppingCart.getOrder().getAddressDelivery().getId();
      }
      // Scheduled orders send the raw day and the hour id; ordering now sends an empty day and -1
      // as the time.
      if(!shoppingCart.orderNow()) {
        orderDay = shoppingCart.getOrder().getRawDay();
        hourId = shoppingCart.getHourId();
      }
      String payment_method_code = shoppingCart.getPaymentMethodSelected().getCode();
      String userComment = "";
      if (comment != null) {
        userComment = comment;
      }

      // Extras go as a Gson JSON array string, or as an empty string when the list is null.
      ArrayList<Order.ExtraOrder> extraOrderArrayList = shoppingCart.getOrder().getExtrasOrder();
      String extras = "";
      if (extraOrderArrayList != null) {
        Gson gson = new Gson();
        extras = gson.toJson(extraOrderArrayList);
      }

      // Every field is a text/plain part; changeFor is always empty and platform is always
      // android.
      RequestBody cartId = RequestBody.create(MediaType.parse("text/plain"), "" + shoppingCart.getCart_id());
      RequestBody customerAddressId = RequestBody.create(MediaType.parse("text/plain"), customer_address_id);
      RequestBody paymentMethod = RequestBody.create(MediaType.parse("text/plain"), payment_method_code);
      RequestBody deliveryTypeId = RequestBody.create(MediaType.parse("text/plain"), delivery_type_id);
      RequestBody deliveryDate = RequestBody.create(MediaType.parse("text/plain"), orderDay);
      RequestBody deliveryTime = RequestBody.create(MediaType.parse("text/plain"), hourId + "");
      RequestBody changeFor = RequestBody.create(MediaType.parse("text/plain"), "");
      RequestBody _comment = RequestBody.create(MediaType.parse("text/plain"), userComment);
      RequestBody _stripe_source_token = RequestBody.create(MediaType.parse("text/plain"), token);
      RequestBody _platform = RequestBody.create(MediaType.parse("text/plain"), "android");
      RequestBody _extras = RequestBody.create(MediaType.parse("text/plain"), extras);

      Call<JsonObject> sendRequest = new RestClient().getApiService().newSendOrder(header,
        cartId,
        customerAddressId,
        paymentMethod,
        deliveryTypeId,
        deliveryDate,
        deliveryTime,
        changeFor,
        _stripe_source_token,
        _comment,
        _platform,
        _extras);

      sendRequest.enqueue(new retrofit2.Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
          // A non-null body means success. Dismissing the sent-order dialog starts
          // PreselectionGetDataActivity with NEW_TASK and CLEAR_TASK, which removes this activity
          // along with the rest of the back stack.
          if (response.body() != null) {

            DialogFragmentSentOrder dialogSent = new DialogFragmentSentOrder_();
            dialogSent.setOnDismissListener(new DialogFragmentSentOrder.Listener() {
              @Override
              public void onDismiss() {
                PreselectionGetDataActivity_.intent(StripeActivity.this)
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .start();
              }
            });
            dialogSent.show(getSupportFragmentManager(), "tag");

          } else if (response.errorBody() != null) {

            // The error body is read as a LoginApiResponse. If reading or parsing fails, or it has
            // no message, the generic error is shown.
            String error = null;
            try {
              error = response.errorBody().string();
            } catch (IOException e) {
              e.printStackTrace();
            }
            Type type = new TypeToken<LoginApiResponse>() {
            }.getType();
            LoginApiResponse rest_error = null;
            try {
              rest_error = new Gson().fromJson(error, type);
            } catch (JsonSyntaxException e) {
              e.printStackTrace();
            }

            // Clearing isSended lets the next confirm tap send again.
            isSended = false;
            dialogFragment.dismiss();
            if (rest_error != null && rest_error.getMessage() != null) {
              Toast.makeText(app.getBaseContext(), rest_error.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
              // The generic text is looked up through Appearance with an id stored as an integer
              // resource.
              Toast.makeText(app.getBaseContext(), Appearance_.getInstance_(app).getTextById(getResources().getInteger(R.integer.text_generic_error)), Toast.LENGTH_SHORT).show();
            }

          }
        }

        @Override
        public void onFailure(Call<JsonObject> request, Throwable t) {
          isSended = false;
          dialogFragment.dismiss();
          Log.e("onFailure", t.toString());
        }
      });
    }
  }
}
