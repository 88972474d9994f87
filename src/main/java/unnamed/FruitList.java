/*
 * Stores non-null Fruit items in insertion order in a growable array, with size counting the used
 * slots; index access and removal check the index against size, and removal shifts later items
 * down.
 */
package unnamed;

public final class FruitList {

	private Fruit[] items;
	private int growPercent;
	int size;

	public FruitList() {
		this(10, 75);
	}

	public FruitList(int initialCapacity, int growPercentage) {
		items = new Fruit[initialCapacity];
		growPercent = growPercentage;
	}

	public final Fruit getFruit(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException(
					(new StringBuffer()).append("the index [").append(index)
							.append(
									"] is not valid for this list with the size [")
							.append(size).append("].").toString());
		} else {
			return items[index];
		}
	}

	public final Fruit removeFruit(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException(
					(new StringBuffer()).append("the index [").append(index)
							.append(
									"] is not valid for this list with the size [")
							.append(size).append("].").toString());
		} else {
			Fruit last = items[index];
			// Later items move down one place, so their order is kept.
			for (int j = index + 1; j < size; j++) {
				items[j - 1] = items[j];
			}

			size--;
			return last;
		}
	}

	public final void clear() {
		for (int i = 0; i < size; i++) {
			items[i] = null;
		}

		size = 0;
	}

	public final void add(Fruit fruit) {
		if (fruit == null) {
			throw new IllegalArgumentException(
					"FruitList cannot contain null.");
		}
		if (size >= items.length) {
			int currentCapacity = items.length;
			// Grows by growPercent of the current capacity, and by at least one slot: 10 at 75
			// percent becomes 17, while 1 becomes 2 because 75 percent of 1 rounds down to 0.
			int newCapacity = currentCapacity + (currentCapacity * growPercent)
					/ 100;
			if (newCapacity == currentCapacity) {
				newCapacity++;
			}
			Fruit[] tmp = new Fruit[newCapacity];
			System.arraycopy(items, 0, tmp, 0, size);
			items = tmp;
		}
		items[size++] = fruit;

	}

}
