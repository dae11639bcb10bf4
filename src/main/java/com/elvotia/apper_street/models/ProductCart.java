/*
 * Holds one product line in a cart: the product, the number of units, the chosen size and a list
 * of selected option values per section. It turns these into option rows, a summary string and a
 * price. setProduct seeds the size and, for each exclusive section, replaces its selections with
 * the section's default item through removeAllSelectedValuesForOneSection and
 * addSelectedValueToSection. The option rows, getPriceExtra and getPriceAllUnits share
 * sizeSelected, and each one fills it with the product's first size when it is null, so reading
 * prices or options can change the selected size. Most methods read product, so setProduct or
 * setProductWithSelectedValuesSection must run first.
 */
package com.elvotia.apper_street.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductCart {

    /**
     * Selected values across all sections, matched by section id and item id. Section id 0 is
     * treated as the size section by addSelectedValueToSection and getPriceAllUnits.
     */
    private List<SelectedValueSection> selectedValueSections;
    private List<SelectedValueSection> newSelectedValueSections;
    private Product product;
    /**
     * Units start at 1, and getPriceAllUnits multiplies the per-unit price by this value.
     */
    private int units = 1;
    private Product.SizeProduct sizeSelected;
    private List<Product.SizeProduct> sizes;

    public ProductCart(){
        selectedValueSections = new ArrayList<>();
        newSelectedValueSections = new ArrayList<>();

    }

    public Product getProduct(){
        return this.product;
    }
    public List<Product.Section> getSections(){

        return this.product.getSections();
    }
    public int getUnits(){
        return this.units;
    }
    /**
     * Takes the given list as it is, replacing the one built by the constructor. It does not fill
     * sizes or sizeSelected or apply exclusive defaults the way setProduct does.
     */
    public void setProductWithSelectedValuesSection(Product aProduct, List<SelectedValueSection> aSelectedValueSections){

        this.product = aProduct;
        this.selectedValueSections = aSelectedValueSections;
    }
    public void setProduct(Product aProduct){

        this.product = aProduct;

        // A product without sizes keeps no size selected. A size chosen earlier is kept.
        this.sizes = product.getSizes();
        if (this.getSizeSelected() == null && !this.sizes.isEmpty()) {
            this.sizeSelected = product.getSizes().get(0);
        }

        //por defecto, las exclusive (obligan a seleccionar 1 opción) ya tendrán una opción asignada.
        for (Product.Section aSection: aProduct.getSections()){
            if (aSection.getValueInputType() == Product.ValueInputType.exclusive){

                //debes de limpiar todos los seleccionados primero..
                this.removeAllSelectedValuesForOneSection(aSection.getId());

                // The default index must be a valid index into the section's items, or get throws
                // IndexOutOfBoundsException. For section id 0 the call below also moves
                // sizeSelected to the size whose id matches the default item.
                Product.Section.Typeable.Item defaultItem = aSection.getTypeable().getItems().get(aSection.getDefaultIndexSelection());
                this.addSelectedValueToSection(aSection.getId(), defaultItem, 1);
            }
        }
    }

    public List<Product.SizeProduct> getSizes(){
        return this.sizes;
    }
    public void setSizeSelected(Product.SizeProduct aSize){
        this.sizeSelected = aSize;
    }

    public Product.SizeProduct getSizeSelected(){
        return this.sizeSelected;
    }

    public List<SelectedValueSection> getSelectedValueSections(){
        return this.selectedValueSections;
    }

    public int howMuchUnitsAdded(){

        return this.units;
    }

    /**
     * Adds the other line's units, e.g. 2 here plus 3 there gives 5; the other line's selections
     * are not merged.
     */
    public void plusUnitsProductCart(ProductCart aProductCart){

        this.units += aProductCart.howMuchUnitsAdded() ;
    }
    public void incrementQuantityByOne(){
        this.units++;
    }
    public void reduceQuantityByOne(){
        // Nothing here stops units at zero, and with units at 0 getPriceAllUnits returns 0.
        this.units--;
    }

    /**
     * Builds one row per item of the section. A row is marked selected when this line holds an
     * entry for that section and item, and it is priced by the selected size.
     */
    public List<WrapperValueOption> getWrapperValueOptions(Product.Section aSection){

        List<WrapperValueOption> wrapperValueOptions = new ArrayList<>();
        if (aSection.getTypeable() != null && aSection.getTypeable().getItems() != null) {
            for (Product.Section.Typeable.Item i : aSection.getTypeable().getItems()) {

                //1. comprobamos si existe registro también en selectedValueSections
                SelectedValueSection selectedValueSection = this.isSelectedValueAlreadyAdded(aSection.getId(), i);

                //2. obtener el precio extra calculado según el tamaño seleccionado
                if (sizeSelected == null){
                    // Fills the shared sizeSelected as a side effect, which needs the product to
                    // have at least one size.
                    sizeSelected = product.getSizes().get(0);
                }
                double extraPrice = 0;
                if (i.getSizes() != null) {
                    for (Product.Section.Typeable.Item.SizeFeature s : i.getSizes()) {
                        // Only features whose id equals the selected size add their increase, e.g.
                        // with size 2 selected and features {1: +0.5, 2: +1.0} the extra price is
                        // 1.0.
                        if (sizeSelected.getId() == s.getId()) {
                            extraPrice += s.getPrice_increase();
                        }
                    }
                }

                WrapperValueOption wrapperValueOption = new WrapperValueOption(i.getItem().getName(),"",(selectedValueSection != null), extraPrice);
                wrapperValueOptions.add(wrapperValueOption);
            }
        }

        return wrapperValueOptions;
    }

    public List<WrapperValueOption> getWrapperNumericValueOptions(Product.Section aSection){
        List<WrapperValueOption> wrapperValueOptions = new ArrayList<>();

        if (aSection.getTypeable() == null || aSection.getTypeable().getItems() == null) return wrapperValueOptions;

        for (Product.Section.Typeable.Item i:aSection.getTypeable().getItems()){

            // Each row starts at the quantity this line holds for the item.
            SelectedValueSection selectedValueSection = this.isSelectedValueAlreadyAdded(aSection.getId(), i);
            // Here the constructor's third argument carries the held quantity, 0 when nothing is
            // selected, and the extra price is left at 0 for numeric rows.
            WrapperValueOption wrapperValueOption = new WrapperValueOption(i.getItem().getName(),"",selectedValueSection == null ? 0 : selectedValueSection.getQuantity(),0);
            wrapperValueOptions.add(wrapperValueOption);
        }
        return wrapperValueOptions;
    }

    /**
     * Devuelve un int con el Item que está seleccionado para una Section de tipo exclusive. Es benefioso trabajar con indices para la carrousel view en los adapters xq es difícil hacer funcionar en android las
     * selecciones con objetos.
     * @param aSection: representa una sección de tipo exclusive
     * @return un int con el indice en el slider
     */
    public int getCurrentIndexSelectionExclusiveSection(Product.Section aSection){

        // -1 marks not found. The loop stops at the first entry for the section; if none exists,
        // or the index found is still -1, the section's default index is used.
        int result = -1;
        for (SelectedValueSection aSelectedValueSection:selectedValueSections){
            if (aSelectedValueSection.getIdSection() == aSection.getId()){

                Product.Section.Typeable.Item item = aSelectedValueSection.getValue();
                result = aSection.getIndexValueInSection(item);
                break;
            }

        }
        if (result == -1){
            result = aSection.getDefaultIndexSelection();
        }
        return result;
    }

    public void removeAllSelectedValuesForOneSection(int idSection){

        // Removing through the iterator lets the list shrink while it is walked, which a for-each
        // loop calling list.remove would reject with ConcurrentModificationException.
        Iterator<SelectedValueSection> iterator = selectedValueSections.iterator();
        while (iterator.hasNext()){

            SelectedValueSection selectedValueSection = iterator.next();
            if (selectedValueSection.getIdSection() == idSection) iterator.remove();

        }
    }

    public void addSelectedValueToSection(int idSection, Product.Section.Value aSelectedValue, int quantity){

    }

    public void addSelectedValueToSection(int idSection, Product.Section.Typeable.Item aSelectedItem, int quantity){
        // Section 0 holds sizes: an item whose id equals a size id also becomes sizeSelected,
        // which changes the extra prices of items in every other section.
        if (idSection == 0) {
            for (Product.SizeProduct size : product.getSizes()){
                if (size.getId() == aSelectedItem.getId()){
                    sizeSelected = size;
                    setSizeSelected(size);
                }
            }
        }

        //1. comprobar si ya se añadió anteriormente
        SelectedValueSection selectedValueSection = isSelectedValueAlreadyAdded(idSection, aSelectedItem);
        if (selectedValueSection == null){

            //no existe todavía, se crea para idSection
            selectedValueSection = new SelectedValueSection();
            // A new entry gets only its section id here; the quantity, value and type are filled
            // in below for both new and existing entries.
            selectedValueSection.setIdSection(idSection);
            selectedValueSections.add(selectedValueSection);
        }
        //si es un valor que ya existía, reescribe el valor de la cantidad.

        selectedValueSection.setQuantity(quantity);
        selectedValueSection.setValue(aSelectedItem);
        // Copies the input type of the section with the same id onto the entry; if no section
        // matches, a new entry keeps a null type.
        for (Product.Section s:product.getSections()) if (s.getId() == selectedValueSection.getIdSection())  selectedValueSection.setType_section(s.getValueInputType());

        // A quantity of 0 deselects the item: an existing entry is dropped, and a new one is added
        // and removed at once.
        if (quantity == 0) selectedValueSections.remove(selectedValueSection);
    }

    /**
     * Returns the matching entry or null. A match needs both section id and item id to be equal,
     * and every stored entry must have a non-null value.
     */
    private SelectedValueSection isSelectedValueAlreadyAdded(int idSection, Product.Section.Typeable.Item aSelectedItem){

        for (SelectedValueSection aSelectedValueSection:selectedValueSections){
            if (aSelectedValueSection.getIdSection() == idSection) {
                if (aSelectedItem.getId() == aSelectedValueSection.getValue().getId()) {
                    return aSelectedValueSection;
                }

            }
        }
        return null;
    }

    public void resetPriceExtraCalculated( ){

        for (Product.Section aSection:product.getSections()){

            if (aSection.getTypeable() ==  null || aSection.getTypeable().getItems() == null) continue;
            for (Product.Section.Typeable.Item item: aSection.getTypeable().getItems()){
            }
        }
    }

    public void resetPriceExtraCalculated(int idSection, Product.Section.Typeable.Item aSelectedItem){

        for (Product.Section aSection:product.getSections()){
        }


    }
    /**
     * Starts from price with tax, or base_price without it. Size-section entries add their size's
     * price_increase once per unit, ignoring quantity; other entries add the item's size-based
     * extra times its quantity. The total is then multiplied by units, e.g. price 10, size +2 and
     * a topping +0.5 x2 give 13 per unit, so 26 for 2 units.
     */
    public double getPriceAllUnits(boolean applyIva){

        double newPrice = product.getPrice();
        if (!applyIva) {
            newPrice = product.getBase_price();
        }
        for (SelectedValueSection selectedValueSection:selectedValueSections) {
            if (selectedValueSection.getIdSection() == 0) {

                // The size surcharge comes from the stored size entry, not from sizeSelected.
                for (Product.SizeProduct s:product.getSizes()){
                    if (selectedValueSection.getValue().getId() == s.getId()){
                        newPrice = newPrice + s.getPrice_increase();
                    }
                }
            } else {
                if (sizeSelected == null) {
                    sizeSelected = product.getSizes().get(0);
                }

                Product.Section.Typeable.Item item = selectedValueSection.getValue();

                int quantityValue = selectedValueSection.getQuantity();
                newPrice +=(this.getPriceExtra( item) * quantityValue);
            }
        }

        return units * newPrice;
    }


    /**
     * Devuelve la suma de los price_increase de los sizeFeature cuyo id corresponde con el tamaño
     * seleccionado, como la lista de opciones; sin sizeFeatures, 0
     * @return un double
     */

    private double getPriceExtra(Product.Section.Typeable.Item item){
        // When no size is selected, the product's first size becomes sizeSelected, so this getter
        // also changes state.
        double priceExtraCalculated = 0;

        Product.SizeProduct size = this.getSizeSelected();
        if (size == null) {
            sizeSelected = product.getSizes().get(0);
            size = sizeSelected;
        }
        if (item.getSizes() == null) return priceExtraCalculated;
        for (Product.Section.Typeable.Item.SizeFeature s:item.getSizes()){
            if (size.getId() == s.getId()){
                priceExtraCalculated += s.getPrice_increase();
            }
        }

        return priceExtraCalculated;
    }

    /**
     * Joins entries as "name", as "name xN" when the quantity is above 1, or as textWithout plus
     * the name when it is 0, skipping entries with a null value. For example, A x1 and B x3 give
     * "A, B x3".
     */
    public String getSelectedValueSectionsCommaSeparated(String textWithout){

        String cadena = "";

        for (SelectedValueSection selectedValueSection:selectedValueSections){

            Product.Section.Typeable.Item value = selectedValueSection.getValue();

            if (value == null) {

                continue;
            }

            int quantity = selectedValueSection.getQuantity();

            String suffix = quantity > 1 ? " x" + quantity : "";

            String prefix = quantity == 0 ? textWithout + " " : "";
            // Every piece ends with ", ", and the last two characters are cut off below; an empty
            // list gives "".
            cadena = cadena + prefix + value.getItem().getName() + suffix + ", ";

        }

        //QUITAMOS LA ULTIMA COMA...
        if (cadena.length() > 0) cadena = cadena.substring(0, cadena.length()-2);

        return cadena;
    }

    /**
     @return la section que tiene un mínimo requerido de unidades seleccionables y no es correcto
     */
    public Product.Section getSectionWithRequiredUnitsWithoutSelect(){


        // Returns the first section, in product order, whose min_quantity is non-zero and differs
        // from the summed quantities of its entries. An exact match is required, so with min 2 a
        // selection of 1+2=3 also returns the section. Every section must have a non-null typeable
        // here.
        for (Product.Section aSection:product.getSections()){

            int totalUnitsSelected = 0;

            int requiredQuantity = aSection.getTypeable().getMin_quantity();

            this.getWrapperNumericValueOptions(aSection);
            for (SelectedValueSection selectedValueSection:selectedValueSections) {
                if (aSection.getId() == selectedValueSection.getIdSection()) {

                    totalUnitsSelected = totalUnitsSelected + selectedValueSection.getQuantity();
                }
            }

            if (requiredQuantity != 0 && totalUnitsSelected != requiredQuantity){
                return aSection;
            }

        }

        return null;
    }

    /**
     * One chosen item in one section, with its quantity and the section's input type; being a
     * non-static inner class, each entry is tied to a ProductCart instance.
     */
    public class SelectedValueSection {

        private int idSection;
        private Product.ValueInputType type_section;
        private int quantity; //de esta forma podemos saber cuántos hay y cuál es su peso en el precio
        private Product.Section.Typeable.Item value;

        public void setType_section(Product.ValueInputType type_section) {
            this.type_section = type_section;
        }

        public Product.ValueInputType getType_section() {
            return type_section;
        }

        public int getQuantity(){
            return this.quantity;
        }
        public void setQuantity(int aQuantity){
            this.quantity = aQuantity;
        }

        public int getIdSection(){
            return this.idSection;
        }
        public void setIdSection(int idSection){
            this.idSection = idSection;
        }
        public Product.Section.Typeable.Item getValue(){
            return this.value;
        }
        public void setValue(Product.Section.Typeable.Item aValue){ this.value = aValue;}
    }
}
