package com.elvotia.apper_street.services;

import android.content.Context;
import android.text.TextUtils;

import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Allergen;
import com.elvotia.apper_street.models.AllergenCustomer;
import com.elvotia.apper_street.models.Customer;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.Notification;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.services.api.PopulableService;
import com.elvotia.apper_street.services.api.RestClient;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The customer using the app: the logged customer kept in GlobalCache (none for a guest), and the
 * preselection of the order, a delivery address or a takeaway establishment, for guests too.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CurrentCustomer implements PopulableService<Customer> {

    public interface FavoriteListener {
        void onSuccess(boolean isFavorite);
    }

    @RootContext protected Context context;
    @Bean protected GlobalCache cache;
    @Bean protected ShoppingCart shoppingCart;
    @Bean protected Establishments establishments;
    @Bean protected Products products;

    private Address currentSelectedAddressForDelivery;
    private Establishment currentSelectedEstablishmentForTakeaway;
    private boolean lastTypeSelectedTakeaway;
    private boolean isFreeMeatActive;
    private List<Allergen> allergens;

    public Customer getCustomer() {
        return cache.getCustomer();
    }

    /**
     * Keeps the customer, and the delivery address the customer has selected, if any.
     */
    @Override
    public boolean populate(Customer customer) {
        cache.setCustomer(customer);
        if (customer.getCurrentSelectedAddressForDelivery() != null)
            currentSelectedAddressForDelivery = customer.getCurrentSelectedAddressForDelivery();
        return true;
    }

    public boolean isLogged() {
        return getCustomer() != null;
    }

    public void logOut() {
        cache.setCustomer(null);
        UserService.setToken(context, "");
    }

    public int getId() {
        return isLogged() ? getCustomer().getId() : 0;
    }

    // region addresses

    public List<Address> getAddresses() {
        return isLogged() ? getCustomer().getAddresses() : new ArrayList<Address>();
    }

    public List<String> getAddressesNames() {
        List<String> names = new ArrayList<>();
        for (Address address : getAddresses()) names.add(address.getAddressName());
        return names;
    }

    public List<String> getAddressesAsStringArray() {
        return getAddressesNames();
    }

    public Address getAddressByAddressName(String addressName) {
        for (Address address : getAddresses())
            if (address.getAddressName().equals(addressName)) return address;
        return null;
    }

    public boolean hasAddress() {
        return !getAddresses().isEmpty();
    }

    public boolean hasMoreThanOneAddress() {
        return getAddresses().size() > 1;
    }

    /**
     * The position of the selected address among the customer's addresses, by id; 0 when it is
     * not one of them.
     */
    public int getPositionCurrentAddressSelected() {
        List<Address> addresses = getAddresses();
        for (int i = 0; currentSelectedAddressForDelivery != null && i < addresses.size(); i++)
            if (addresses.get(i).getId() == currentSelectedAddressForDelivery.getId()) return i;
        return 0;
    }

    /**
     * A removed selected address gives way to the first one left, if any.
     */
    public void removeAddress(Address address) {
        getCustomer().removeAddress(address);
        if (currentSelectedAddressForDelivery != null && currentSelectedAddressForDelivery.getId() == address.getId())
            currentSelectedAddressForDelivery = hasAddress() ? getAddresses().get(0) : null;
    }

    public Address getCurrentSelectedAddressForDelivery() {
        return currentSelectedAddressForDelivery;
    }

    public void setCurrentSelectedAddressForDelivery(Address address) {
        currentSelectedAddressForDelivery = address;
    }

    public String getAddressNameCurrentSelectedAddressForDelivery() {
        return currentSelectedAddressForDelivery == null ? "" : currentSelectedAddressForDelivery.getAddressName();
    }

    /**
     * A copy to edit: of the selected address, else of the customer's first one, else a new one.
     */
    public Address getDeepCopyCurrentSelectedAddress() {
        Address address = currentSelectedAddressForDelivery != null ? currentSelectedAddressForDelivery
                : hasAddress() ? getAddresses().get(0) : new Address();
        return address.getDeepCopy();
    }

    /**
     * For delivery, the selected address lacks its alias, street or zip code.
     */
    public boolean needToCompleteCurrentSelectedAddress(boolean forTakeaway) {
        return !forTakeaway && currentSelectedAddressForDelivery != null && !currentSelectedAddressForDelivery.hasCustomerCompletedMandatoryFields();
    }

    // endregion

    // region preselection

    public Establishment getCurrentSelectedEstablishmentForDelivery() {
        return currentSelectedAddressForDelivery == null ? null : currentSelectedAddressForDelivery.getAssociatedEstablishment();
    }

    public Establishment getCurrentSelectedEstablishmentForTakeaway() {
        return currentSelectedEstablishmentForTakeaway;
    }

    /**
     * The cart's order takes it too, so the order, its banners and its times follow the choice.
     */
    public void setCurrentSelectedEstablishmentForTakeaway(Establishment establishment) {
        currentSelectedEstablishmentForTakeaway = establishment;
        shoppingCart.setEstablishmentTakeAway(establishment);
    }

    public void typeSelectedTakeaway(boolean takeaway) {
        lastTypeSelectedTakeaway = takeaway;
    }

    public boolean wasLastTypeSelectedTakeaway() {
        return lastTypeSelectedTakeaway;
    }

    public String getZipCodeDependsOnTypeSelected() {
        if (lastTypeSelectedTakeaway)
            return currentSelectedEstablishmentForTakeaway == null ? null : currentSelectedEstablishmentForTakeaway.getZipCodeSetWhenCustomerChoseThisForTakeaway();
        return currentSelectedAddressForDelivery == null ? null : currentSelectedAddressForDelivery.getZipCode();
    }

    public String getCountryDependsOnTypeSelected() {
        if (lastTypeSelectedTakeaway)
            return currentSelectedEstablishmentForTakeaway == null ? null : currentSelectedEstablishmentForTakeaway.getCountry();
        return currentSelectedAddressForDelivery == null ? null : currentSelectedAddressForDelivery.getCountry();
    }

    /**
     * Takeaway has no zone: "".
     */
    public String getZoneZipCodeDependsOnTypeSelected() {
        if (lastTypeSelectedTakeaway) return "";
        return currentSelectedAddressForDelivery == null ? null : currentSelectedAddressForDelivery.getZoneZipCode();
    }

    /**
     * The establishment of the selection of the last type is still one of the configuration.
     */
    public boolean isPreselectionOrderStillValid() {
        Establishment establishment = lastTypeSelectedTakeaway ? currentSelectedEstablishmentForTakeaway : getCurrentSelectedEstablishmentForDelivery();
        return establishment != null && establishments.exitsEstablishment(establishment);
    }

    public void clearPreselectionOrder() {
        currentSelectedAddressForDelivery = null;
        currentSelectedEstablishmentForTakeaway = null;
        lastTypeSelectedTakeaway = false;
        shoppingCart.clear();
    }

    /**
     * The cart takes the selection of the last type: the takeaway establishment, or else the
     * delivery address.
     */
    public void syncShoppingCart() {
        if (lastTypeSelectedTakeaway && currentSelectedEstablishmentForTakeaway != null) {
            shoppingCart.setEstablishmentTakeAway(currentSelectedEstablishmentForTakeaway);
        } else {
            shoppingCart.clearEstablishmentTakeaway();
            shoppingCart.setAddressDelivery(currentSelectedAddressForDelivery);
        }
    }

    // endregion

    // region profile

    public int getBirthYear() {
        return getCustomer().getBirthYear();
    }

    public int getBirthMonth() {
        return getCustomer().getBirthMonth();
    }

    public int getBirthDay() {
        return getCustomer().getBirthDay();
    }

    public int getLoyaltyPoints() {
        return isLogged() ? getCustomer().getLoyaltyPoints() : 0;
    }

    public double getLoyaltyDiscount() {
        return isLogged() ? getCustomer().getLoyaltyDiscount() : 0;
    }

    public int getLoyaltyRule() {
        return isLogged() ? getCustomer().getLoyaltyRule() : 0;
    }

    public List<Notification> getNotifications() {
        return isLogged() ? getCustomer().getNotifications() : null;
    }

    public boolean isFreeMeatActive() {
        return isFreeMeatActive;
    }

    public void setIsFreeMeatActive(boolean isFreeMeatActive) {
        this.isFreeMeatActive = isFreeMeatActive;
    }

    /**
     * The allergens the profile update sends next, as the customer's too: the list marked stays
     * the one sent after a reply replaces the customer.
     */
    public void updateAllergens(List<Allergen> allergens) {
        this.allergens = allergens;
        getCustomer().setAllergens((List) allergens);
    }

    public List<Allergen> getAllergens() {
        return allergens;
    }

    /**
     * Loads the icons of the configuration's allergens into the image cache, so the allergen
     * lists show them at once.
     */
    public void downloadAllergensIcons() {
        for (AllergenCustomer allergen : cache.getAllergens()) {
            if (!TextUtils.isEmpty(allergen.getImageURL())) Picasso.with(context).load(allergen.getImageURL()).fetch();
            if (!TextUtils.isEmpty(allergen.getImageURLSelected())) Picasso.with(context).load(allergen.getImageURLSelected()).fetch();
        }
    }

    /**
     * The customer saves no creations, so no name is taken.
     */
    public boolean exitsNameCreation(String name) {
        return false;
    }

    // endregion

    // region favourites

    public boolean isThisProductFavorite(Product product) {
        return isLogged() && getCustomer().getWishlist().contains(product.getId());
    }

    /**
     * The products of the catalogue in the customer's wishlist.
     */
    public List<Product> getFavoriteProducts() {
        List<Product> favorites = new ArrayList<>();
        for (Product product : products.getAll())
            if (isThisProductFavorite(product)) favorites.add(product);
        return favorites;
    }

    /**
     * Toggles the product in the wishlist on the server and, once it answers, here; the listener
     * hears the resulting state. Nothing happens on a failure.
     */
    public void makeUnmakeFavorite(final Product product, final FavoriteListener listener) {
        RequestBody productId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(product.getId()));
        Call<JsonObject> call = new RestClient().getApiService().setFavorite(UserService.getHeaders(context), productId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() == null || !isLogged()) return;
                List<Integer> wishlist = getCustomer().getWishlist();
                boolean isFavorite = !wishlist.remove(Integer.valueOf(product.getId()));
                if (isFavorite) wishlist.add(product.getId());
                listener.onSuccess(isFavorite);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    // endregion
}
