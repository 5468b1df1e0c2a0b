/*
 * Checks the page model without any UI. A Page holds at most its capacity and throws
 * PageFullException when add or insertAt would pass it, leaving its items unchanged.
 * PageContainer.extractEmptyPages takes out empty pages while keeping at least the given number of
 * pages.
 */
package com.brasatix.launcher.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.brasatix.launcher.cache.LauncherItem;
import com.brasatix.launcher.exception.PageFullException;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageContainerTest {

	private static Element item(String label) {
		return new LauncherItem(new Intent(), label, false);
	}

	@Test
	public void fullPageRefusesOneMoreItem() {
		Page page = new Page(2);
		page.add(item("a"));
		// insertAt(0) puts b ahead of a, so the page reads b, a.
		page.insertAt(0, item("b"));
		try {
			page.add(item("c"));
			fail("a full page took an item");
		} catch (PageFullException e) {
			// The message gives count over capacity.
			assertEquals("container is full: 2/2", e.getMessage());
		}
		try {
			page.insertAt(1, item("d"));
			fail("a full page took an item");
		} catch (PageFullException expected) {
		}
		assertEquals(2, page.count());
		assertEquals("b", page.get(0).getName());
	}

	@Test
	public void extractEmptyPagesKeepsMinPages() {
		PageContainer tree = new PageContainer(8);
		Page empty1 = new Page(4), full = new Page(4), empty2 = new Page(4), empty3 = new Page(4);
		full.add(item("a"));
		for (Page page : new Page[] { empty1, full, empty2, empty3 }) {
			tree.add(page);
		}

		// Four pages, minimum two: the first two empty pages go, in order, and the last empty page
		// stays to make up two.
		List removed = tree.extractEmptyPages(2);
		assertEquals(2, removed.size());
		assertSame(empty1, removed.get(0));
		assertSame(empty2, removed.get(1));
		assertEquals(2, tree.count());
		assertSame(full, tree.getPage(0));
		assertSame(empty3, tree.getPage(1));

		// With nothing to remove the result is null, not an empty list.
		assertNull(tree.extractEmptyPages(2));
		assertEquals(2, tree.count());
	}
}
