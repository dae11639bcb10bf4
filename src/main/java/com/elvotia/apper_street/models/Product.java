/*
 * Models a catalogue product with sizes, sections of selectable values, per-item extra prices and
 * allergens. A single static multiplier, shared by every product, scales the extra prices of
 * values that have applyMultiplier set. A value's extra price comes either from a Price entry
 * matched by section id and item id or from its own base extra price, and the result is cached in
 * priceExtraCalculated. Products compare and hash by id alone.
 */
package com.elvotia.apper_street.models;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class Product extends Ephemeral {

  /**
   * As a static double this starts at 0 until resetMultiplier or updateMultiplierValue runs, so
   * multiplied extra prices read before then come out as 0.
   */
  private static double multiplier;

  private int id;
  private String units;
  private String name;
  private String description;
  private String image;
  private double price;
  private double base_price;
  private int categoryId;
  private List<Section> productFeatures;
  private List<SizeProduct> sizes;
  private String spicyImageURL;
  private boolean isOnlyRestaurant;
  private List<Allergen> allergens;
  private boolean isAllergic;
  private List<Integer> combine_with;
  private boolean freeMeat;

  public Product() {}

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Builds a new list of at most one URL on each call, empty when there is no image.
   */
  public List<String> getImagesURL() {
    ArrayList<String> images = new ArrayList<>();
    if (image != null) images.add(image);

    return images;
  }

  public void setCategoryId(int id) {
    categoryId = id;
  }

  public double getPrice() {
    return price;
  }

  public double getBase_price() {
    return base_price;
  }

  /*
  MULTIPLIER
   */

  public static void resetMultiplier() {
    multiplier = 1;
  }

  public static void updateMultiplierValue(double value) {
    multiplier = value;
  }

  public static double multiplier() {
    return multiplier;
  }

  /**
   * True only when both the feature and size lists are empty; both lists must be non-null.
   * hasSections returns the exact opposite.
   */
  public boolean canBeAddedToCartFromList() {
    return !(productFeatures.isEmpty() && sizes.isEmpty()) ? false : true;
  }

  public boolean hasAllergens() {
    return true;
  }

  public boolean isFreeMeat() {
    return freeMeat;
  }

  public List<Integer> getProductsIdsRelated() {
    return combine_with;
  }

  /**
   * Calls getProductsIdsRelated twice so the null check guards the emptiness check; null and empty
   * both give false.
   */
  public boolean hasProductsRelated() {
    return getProductsIdsRelated() != null && !getProductsIdsRelated().isEmpty();
  }

  public int getCategoryId() {
    return categoryId;
  }

  public void setSections(List<Section> sections) {
    productFeatures = sections;
  }

  public List<SizeProduct> getSizes() {
    return sizes;
  }

  public String getMainImageURL() {
    return !getImagesURL().isEmpty() ? getImagesURL().get(0) : "";
  }

  public boolean hasSections() {
    return productFeatures.isEmpty() && sizes.isEmpty() ? false : true;
  }

  public int getId() {
    return id;
  }

  public String getUnits() {
    return units;
  }

  public List<Section> getSections() {
    return productFeatures;
  }

  public String getUrlSpicyImage() {
    return spicyImageURL == null ? "" : spicyImageURL;
  }

  public List<Allergen> getAllergens() {
    return allergens;
  }

  public boolean isOnlyRestaurant() {
    return isOnlyRestaurant;
  }

  /**
   * Any Product, including a subclass instance, with the same id counts as equal regardless of
   * other fields, which matches hashCode returning the id.
   */
  @Override
  public boolean equals(Object candidate) {
    if (candidate == this)
      return true;

    if (!(candidate instanceof Product))
      return false;

    if (this.id != ((Product) candidate).getId())
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    return id;
  }

  public boolean isAllergic() {
    return isAllergic;
  }

  public enum ValueInputType {
    exclusive, inclusive, numeric
  }

  /*
  SIZE
   */
  public class SizeProduct {
    private int id;
    private String name;
    private double price_increase;

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public double getPrice_increase() {
      return price_increase;
    }
  }

  /*
  SECTION
   */
  public static class Section {
    private int id;
    private ValueInputType type;
    private String feature;
    private List<Value> values;
    private Typeable typeable;
    private int requiredQuantity;
    private int maxQuantity;
    private int defaultIndexSelection;

    public void setType(ValueInputType type) {
      this.type = type;
    }

    public void setTypeable(Typeable typeable) {
      this.typeable = typeable;
    }

    public Typeable getTypeable() {
      return typeable;
    }

    public int getId() {
      return id;
    }

    public ValueInputType getValueInputType() {
      return type;
    }

    public void setFeature(String feature) {
      this.feature = feature;
    }

    public String getName() {
      return feature;
    }

    public List<Value> getValues() {
      return values;
    }

    public int getDefaultIndexSelection() {
      return defaultIndexSelection;
    }

    /**
     * Returns the position in the typeable's items of the item with the same id, e.g. ids [7, 9,
     * 12] and item 9 give 1. It throws RuntimeException when no item matches, and typeable must be
     * non-null.
     */
    public int getIndexValueInSection(Typeable.Item currentValue) {
      int index = 0;
      for (Typeable.Item value : getTypeable().getItems()) {
        if (value.getId() == currentValue.getId())
          return index;

        index++;
      }

      throw new RuntimeException("Product getIndexValueInSection()");
    }

    public int getRequiredQuantity() {
      return requiredQuantity;
    }

    public int getMaxQuantity() {
      return maxQuantity;
    }

    public void setValues(List<Value> values) {
      this.values = values;
    }

    public static class Value {
      private int id;
      private String name;
      private String urlImage;
      /**
       * This boxed field belongs to the value and may be null; getPriceExtra ignores it and scales
       * by the static Product multiplier instead.
       */
      private Double multiplier;
      private boolean applyMultiplier;
      private int units_preselected;
      private boolean preselected;
      /**
       * Defaults to true when absent from the source data, unlike the product-level freeMeat,
       * which defaults to false.
       */
      private boolean freeMeat = true;
      private List<Allergen> allergens;
      private double priceExtra;
      private double priceExtraCalculated;
      private List<Price> values;

      public void setId(int id) {
        this.id = id;
      }

      public int getId() {
        return id;
      }

      /**
       * Zeroes the cached price first, so an early return leaves it at 0. Otherwise it looks up
       * the Price for this section and item, with -1 (no match) becoming 0. Example: Price(section
       * 4, item 9, 1.5) with applyMultiplier and multiplier 2 gives 3.0.
       */
      public void resetPriceExtraCalculated(int sectionId, Typeable.Item value) {
        priceExtraCalculated = 0;
        if (value == null || getValues() == null || getValues().isEmpty()) return;

        double priceExtra = getPriceExtra(sectionId, value.getId());
        priceExtra = priceExtra == -1 ? 0 : priceExtra;

        priceExtraCalculated = priceExtra;
      }

      public void setName(String name) {
        this.name = name;
      }

      public void setPriceExtraCalculated(double priceExtra) {
        priceExtraCalculated = priceExtra;
      }

      /**
       * A cached 0 is treated as "not yet calculated": it falls back to the base extra price, then
       * to the first Price entry's unscaled price_extra. A result that is still 0 is recomputed on
       * every call.
       */
      public double getPriceExtraCalculated() {
        if (priceExtraCalculated == 0) {

          priceExtraCalculated = getPriceExtra();

          if (priceExtraCalculated == 0
                  && getValues() != null
                  && !getValues().isEmpty())

            priceExtraCalculated = getValues().get(0).getPriceExtra();
        }

        return priceExtraCalculated;
      }

      /**
       * Example: priceExtra 2.0 with applyMultiplier and multiplier 1.5 gives 3.0; without the
       * flag it gives 2.0.
       */
      public double getPriceExtra() {
        return applyMultiplier ? priceExtra * multiplier() : priceExtra;
      }

      public boolean getApplyMultiplier() {
        return applyMultiplier;
      }

      public String getName() {
        return name;
      }

      public String getUrlImage() {
        return urlImage;
      }

      @Nullable
      public Double getMultiplier() {
        return multiplier;
      }

      public List<Allergen> getAllergens() {
        return allergens;
      }

      public boolean isPreselected() {
        return preselected;
      }

      public int getUnits_preselected() {
        return units_preselected;
      }

      public boolean getFreeMeat() {
        return freeMeat;
      }

      // returns -1 when no price matches the given section and item
      public double getPriceExtra(int sectionId, int valueId) {

        for (Price price : getValues())
          if (price.getIdParentSection() == sectionId && price.getIdParentItem() == valueId)
            return applyMultiplier ?
                    price.getPriceExtra() * multiplier()
                    : price.getPriceExtra();

        return -1;
      }

      public List<Price> getValues() {
        return values;
      }

      /**
       * One extra price for this value when it is combined with a given section item.
       */
      public class Price {
        private int id_parent_section;
        private int id_parent_item;
        private double price_extra;

        public double getIdParentSection() {
          return id_parent_section;
        }

        public int getIdParentItem() {
          return id_parent_item;
        }

        public double getPriceExtra() {
          return price_extra;
        }
      }
    }

    /*
    FEATURE
     */
    public static class Typeable {
      private int id;
      private List<Item> items;
      private int min_quantity;
      private int max_quantity;


      public int getMin_quantity() {
        return min_quantity;
      }

      public void setId(int id) {
        this.id = id;
      }

      public void setItems(List<Item> items) {
        this.items = items;
      }

      public void setMax_quantity(int max_quantity) {
        this.max_quantity = max_quantity;
      }

      public int getId() {
        return id;
      }

      public int getMax_quantity() {
        return max_quantity;
      }

      public List<Item> getItems() {
        return items;
      }

      public static class Item {

        private int id;
        private ItemDetail item;
        private List<SizeFeature> sizes;

        public void setId(int id) {
          this.id = id;
        }

        public void setItem(ItemDetail item) {
          this.item = item;
        }

        public void setSizes(List<SizeFeature> sizes) {
          this.sizes = sizes;
        }

        public int getId() {
          return id;
        }

        public ItemDetail getItem() {
          return item;
        }

        public List<SizeFeature> getSizes() {
          return sizes;
        }

        public static class ItemDetail {

          private int id;
          private String name;

          public void setId(int id) {
            this.id = id;
          }

          public void setName(String name) {
            this.name = name;
          }

          public int getId() {
            return id;
          }

          public String getName() {
            return name;
          }
        }

        /*
        SIZE FEATURE
         */
        public class SizeFeature {
          private int id;
          private String name;
          private double feature_price_increase;
          private boolean is_active;

          public int getId() {
            return id;
          }

          public String getName() {
            return name;
          }

          public double getPrice_increase() {
            return feature_price_increase;
          }
        }
      }
    }
  }
}
