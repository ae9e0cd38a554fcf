/*
 * Builds a print order from pre-orders, a price table and recipients, and computes all prices
 * once, in the constructor. The constructor first copies recipients into Address objects. It then
 * flattens every pre-order's images into numbered SimplePrint entries. Next, the inner
 * PreOrdersContainer buckets the pre-orders by product type, prices the prints with tiered rates
 * and picks a shipping rate. Finally it multiplies the per-copy sum by the recipient count. Fields
 * marked @Expose are the ones Gson writes when it is configured to honour that annotation; items,
 * prices and the counts are kept out. Changing recipients recomputes the addresses and the total,
 * but not the product prices.
 */
package com.evvolor.app.beans;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.photo.fly.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Order {
	@Expose
	private String currencyCode;
	@Expose
	private String brand = "pf";
	/**
	 * A new random UUID is generated on each construction, so two orders built from the same
	 * inputs get different ids.
	 */
	@Expose
	private final String orderUUID;
	@Expose
	private String userEmail;
	@Expose
	private String userFirstName;
	@Expose
	private String userLastName;
	@Expose
	private float shippingRate;
	@Expose
	private float totalPrice;
	@Expose
	private float photosPrice;
	@Expose
	private float photobooksPrice;

	@Expose
	private List<SimplePrint> simplePrints;
	@Expose
	private List<Address> shippingArrayList;
	@Expose
	private String userUUID;

	private List<PreOrder> items;
	private List<ProductPrice> prices;
	private List<ShippingAddress> shippingAddresses;
	private int photosCount;
	private int booksCount;
	
	public Order(List<ShippingAddress> recipients, List<PreOrder> items,
			List<ProductPrice> prices, String userEmail, String userFirstName,
			String userLastName, String userUUID) {
		super();
		this.orderUUID = UUID.randomUUID().toString();
		this.shippingAddresses = recipients;
		this.userEmail = userEmail;
		this.userFirstName = userFirstName;
		this.userLastName = userLastName;
		this.userUUID = userUUID;
		this.items = items;
		this.prices = prices;
		// The currency is taken from the first price entry, so an empty prices list throws
		// IndexOutOfBoundsException here.
		this.currencyCode = prices.get(0).getCurrency();
		setGsonAddresses();
		setSimplePrints();
		// Must run before calculateSum, because the sum reads the photosPrice and shippingRate
		// that this call sets.
		calculateProductPrice();
		calculateSum();
	}

	/**
	 * Images are taken in pre-order order and each print is named after its 1-based position. For
	 * example, a third image "a.jpg" becomes "3_a.jpg", so equal file names from different
	 * pre-orders stay distinct.
	 */
	private void setSimplePrints() {
		List<DbImage> allImages = new ArrayList<>();
		simplePrints = new ArrayList<>();
		for (PreOrder one : items) {
			allImages.addAll(one.getImages());
		}
		for (int i = 0; i < allImages.size(); i++) {
			simplePrints.add(new SimplePrint(
					allImages.get(i).getProductType(), 1, allImages.get(i).getCount(),
					(i + 1) + "_" + allImages.get(i).getFileName()));
		}
	}

	/**
	 * Rebuilds the list from scratch; a null recipient list leaves it empty instead of throwing.
	 */
	private void setGsonAddresses() {
		shippingArrayList = new ArrayList<>();
        if (shippingAddresses != null) {
            for (ShippingAddress one : shippingAddresses) {
                shippingArrayList.add(new Address(one));
            }
        }
	}

	/**
	 * Each recipient gets the full set, so the per-copy sum is multiplied by the recipient count.
	 * For example, prints 10, books 0 and shipping 3 with two recipients give 26. A null recipient
	 * list throws here through getNumberOfRecipients.
	 */
	private void calculateSum() {
		totalPrice = photosPrice + photobooksPrice + shippingRate;
		totalPrice = totalPrice * getNumberOfRecipients();
	}

	/**
	 * A fresh container is built each time, so its usedQuota starts at 0 for every calculation.
	 */
	private void calculateProductPrice() {
		PreOrdersContainer container = new PreOrdersContainer(items);
		this.photosPrice = container.getTotalPrintsPrice();
		this.photosCount = container.getTotalPrintsCount();
		this.shippingRate = container.getShippingRate();
	}

    /**
     * The prints and photobook lines appear only when their count is above zero. The shipping line
     * is always added, even at 0. Amounts are per copy and are not multiplied by the number of
     * recipients.
     */
    public List<PriceString> getPriceList(Context context) {
        List<PriceString> priceList = new ArrayList<>();
        if (photosCount > 0) {
            priceList.add(new PriceString(String.format(context.getString(R.string.prints_price_pattern), photosCount), photosPrice));
        }
        if (booksCount > 0) {
            priceList.add(new PriceString(String.format(context.getString(R.string.photobook_price_pattern), booksCount), photobooksPrice));
        }
        priceList.add(new PriceString(context.getString(R.string.shipping_price_item), shippingRate));
        return priceList;
    }

	public String getOrderUUID() {
		return orderUUID;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserFirstName() {
		return userFirstName;
	}

	public void setUserFirstName(String userFirstName) {
		this.userFirstName = userFirstName;
	}

	public String getUserLastName() {
		return userLastName;
	}

	public void setUserLastName(String userLastName) {
		this.userLastName = userLastName;
	}

	public List<ShippingAddress> getShippingAddresses() {
		return shippingAddresses;
	}

	/**
	 * Despite its name, it takes ShippingAddress objects. It replaces the recipients, rebuilds the
	 * addresses and recomputes the total, while product prices and the shipping rate stay as they
	 * were.
	 */
	public void setShippingArrayList(List<ShippingAddress> shippingArrayList) {
		this.shippingAddresses = shippingArrayList;
		setGsonAddresses();
		calculateSum();
	}

	public List<Address> getShippingArrayList() {
		return shippingArrayList;
	}

	public List<SimplePrint> getSimplePrints() {
		return simplePrints;
	}

	public String getBrand() {
		return brand;
	}

	/**
	 * Throws NullPointerException when the order was built with null recipients.
	 */
	public int getNumberOfRecipients() {
		return shippingAddresses.size();
	}

	public float getShippingRate() {
		return shippingRate;
	}

	/**
	 * Does not recompute totalPrice; the total keeps its old value until something calls
	 * calculateSum.
	 */
	public void setShippingRate(float shippingRate) {
		this.shippingRate = shippingRate;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}
	
	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public float getPhotosPrice() {
		return photosPrice;
	}
	
	public String getUserUUID() {
		return userUUID;
	}

	public void setUserUUID(String userUUID) {
		this.userUUID = userUUID;
	}

	/**
	 * Like the other price setters, this leaves totalPrice unchanged.
	 */
	public void setPhotosPrice(float printsPrice) {
		this.photosPrice = printsPrice;
	}

	public void setPhotoBooksPrice(float photoBooksPrice) {
		this.photobooksPrice = photoBooksPrice;
	}

	public int getPhotosCount() {
		return photosCount;
	}
	
	/**
	 * Groups pre-orders by product types 1 to 6 and prices them from the enclosing order's price
	 * table. usedQuota carries the number of low-price units already used across getPrice calls,
	 * so types priced earlier draw down the discounted quota first.
	 */
	class PreOrdersContainer {
		private List<PreOrder> prints4x6 = new ArrayList<>();
		private List<PreOrder> prints5x7 = new ArrayList<>();
		private List<PreOrder> prints8x10 = new ArrayList<>();
		private List<PreOrder> prints4x4 = new ArrayList<>();
		private List<PreOrder> prints5x5 = new ArrayList<>();
		private List<PreOrder> prints8x8 = new ArrayList<>();
		private int usedQuota;

		PreOrdersContainer(List<PreOrder> all) {
			// Product types outside 1 to 6 are dropped, so they add to neither counts nor prices.
			for (PreOrder each : all) {
				switch (each.getProductType()) {
				case 1:
					prints4x6.add(each);
					break;
				case 2:
					prints5x7.add(each);
					break;
				case 3:
					prints8x10.add(each);
					break;
				case 4:
					prints4x4.add(each);
					break;
				case 5:
					prints5x5.add(each);
					break;
				case 6:
					prints8x8.add(each);
					break;
				default:
					break;
				}
			}
		}

		// Product 7 counts 4x6 and 4x4 prints together
		int getQuantity(int product) {
			// Sums the image counts of the matching bucket; an unknown product code gives 0.
			int result = 0;
			switch (product) {
				case 1:
					for (PreOrder each : prints4x6) {
						result += each.getImagesCount();
					}
					break;
				case 2:
					for (PreOrder each : prints5x7) {
						result += each.getImagesCount();
					}
					break;
				case 3:
					for (PreOrder each : prints8x10) {
						result += each.getImagesCount();
					}
					break;
				case 4:
					for (PreOrder each : prints4x4) {
						result += each.getImagesCount();
					}
					break;
				case 5:
					for (PreOrder each : prints5x5) {
						result += each.getImagesCount();
					}
					break;
				case 6:
					for (PreOrder each : prints8x8) {
						result += each.getImagesCount();
					}
					break;
				case 7:
					for (PreOrder each : prints4x6) {
						result += each.getImagesCount();
					}
					for (PreOrder each : prints4x4) {
						result += each.getImagesCount();
					}
					break;
				default:
					break;
			}
			return result;
		}
		
		private float get4x6Price() {
			return getPrice(1);
		}
		
		private float get5x7Price() {
			return getPrice(2);
		}

		private float get8x10Price() {
			return getPrice(3);
		}

		private float get4x4Price() {
			return getPrice(4);
		}

		private float get5x5Price() {
			return getPrice(5);
		}

		private float get8x8Price() {
			return getPrice(6);
		}

		/**
		 * A single PRODUCT entry gives a flat quantity times price. With several entries, units up
		 * to the cheapest entry's quantityPricing minus usedQuota get the low price and the rest
		 * get the high price. For example, low 0.2 with quota 50, high 0.3, usedQuota 0 and 60
		 * prints give 50*0.2 + 10*0.3 = 13.0, leaving usedQuota at 50. A type with no PRODUCT
		 * entries costs 0.
		 */
		private float getPrice(int productType) {
			List<ProductPrice> current = new ArrayList<>();
			float priceItem = 0;
			int currentCounter = 0;
			for (ProductPrice one : prices) {
				if (one.getProductType() == productType && one.getGroupType() == GroupType.PRODUCT.value) {
					current.add(one);
				}
			}
			if (current.size() > 0 && current.size() == 1) {
                priceItem = getQuantity(productType) * current.get(0).getPrice();
            } else if (current.size() > 0) {
                if (getQuantity(productType) <= (getLowPrice(current).getQuantityPricing() - usedQuota)) {
                    priceItem = getQuantity(productType) * getLowPrice(current).getPrice();
                    usedQuota = usedQuota + getQuantity(productType);
                } else {
                    // When the quota is already used up, currentCounter is 0 and every unit is
                    // charged at the high price.
                    currentCounter = (getLowPrice(current).getQuantityPricing() - usedQuota > 0) ?
                            getLowPrice(current).getQuantityPricing() - usedQuota : 0;
                    priceItem = currentCounter * getLowPrice(current).getPrice();
                    priceItem += (getQuantity(productType) - currentCounter) * getHighPrice(current).getPrice();
                    usedQuota = usedQuota + currentCounter;
                }
            }
            // Caps usedQuota at this type's quota, so a smaller quota seen later does not leave a
            // larger carried-over count.
            if (current.size() > 0 && usedQuota > getLowPrice(current).getQuantityPricing()) {
				usedQuota = getLowPrice(current).getQuantityPricing();
			}
			return priceItem;
		}

		/**
		 * A single SHIPMENT entry is charged once if this type has any units. With several tiers,
		 * sorted ascending by quantityPricing, the first tier whose limit covers the combined 4x6
		 * and 4x4 count is chosen, and otherwise the largest tier. For example, with tiers 20→2.0,
		 * 50→4.0 and 100→6.0, 60 prints pick 6.0 and 150 prints also pick 6.0. A zero count gives
		 * 0.
		 */
		private float getShippingPrice(int productType) {
			List<ProductPrice> current = new ArrayList<>();
			float priceItem = 0;
			for (ProductPrice one : prices) {
				if (one.getProductType() == productType && one.getGroupType() == GroupType.SHIPMENT.value) {
					current.add(one);
				}
			}
			if (current.size() > 0 && current.size() == 1) {
				priceItem = current.get(0).getPrice() * ((getQuantity(productType) > 0) ? 1 : 0);
			} else if (current.size() > 0) {
                Collections.sort(current, (o1, o2) -> {
                    Integer quantity1 = o1.getQuantityPricing();
                    Integer quantity2 = o2.getQuantityPricing();
                    return quantity1.compareTo(quantity2);
                });
				priceItem = current.get(current.size() - 1).getPrice() * ((getQuantity(7) > 0) ? 1 : 0);
				for (ProductPrice one : current) {
					if (getQuantity(7) <= one.getQuantityPricing()) {
						priceItem = one.getPrice() * ((getQuantity(7) > 0) ? 1 : 0);
						break;
					}
				}
			}
			return priceItem;
		}

		/**
		 * Sorts the caller's list in place by price, highest first, and returns its head; an empty
		 * list throws.
		 */
		private ProductPrice getHighPrice(List<ProductPrice> current) {
            Collections.sort(current, (o1, o2) -> {
                Float price1 = o1.getPrice();
                Float price2 = o2.getPrice();
                return price2.compareTo(price1);
            });
			return current.get(0);
		}

		/**
		 * Sorts in place by price, lowest first; callers pass only non-empty lists.
		 */
		private ProductPrice getLowPrice(List<ProductPrice> current) {
            Collections.sort(current, (o1, o2) -> {
                Float price1 = o1.getPrice();
                Float price2 = o2.getPrice();
                return price1.compareTo(price2);
            });
			return current.get(0);
		}

		/**
		 * Java evaluates the sum left to right, so usedQuota is consumed in the order 4x6, 5x7,
		 * 8x10, 4x4, 5x5, 8x8.
		 */
		float getTotalPrintsPrice() {
			return get4x6Price() + get5x7Price() + get8x10Price() + get4x4Price()
					+ get5x5Price() + get8x8Price();
		}

		int getTotalPrintsCount() {
			return getQuantity(1) + getQuantity(2) + getQuantity(3)
					+ getQuantity(4) + getQuantity(5) + getQuantity(6);
		}

		/**
		 * Shipping is the largest single rate among the listed types, not a sum. Type 4 is not
		 * queried.
		 */
		float getShippingRate() {
            List<Float> list = Arrays.asList(
                    getShippingPrice(1),
                    getShippingPrice(2),
                    getShippingPrice(3),
                    getShippingPrice(5),
                    getShippingPrice(6)
                    );
			return Collections.max(list);
		}
	}
}
