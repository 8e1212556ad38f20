/*
 * Tests that call the Backendless query and persistence API directly and check what comes back.
 * Every query is built by query() from a where clause, a page size, an offset and an optional
 * sort. The tests check which rows a clause matches, how offsets and totals behave, that relation
 * fields survive a save and a reload, that asynchronous answers and faults arrive on the main
 * looper only after idling, and that stories stored in DataStorageSingleton can be read back. The
 * small helpers at the end reduce results to sets of ids or names, or to lists of texts, so that
 * assertions compare plain values. Sets are used where the query sets no sort.
 */
package com.cylavik.production.everbook.data;

import android.os.Looper;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.activity.PagerActivity;
import com.cylavik.production.everbook.model.Comment;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The where-clause, paging and relation rules that the launch, the pager, posting, inviting and the
 * profile rest on, through the models' calls with the queries as SplashActivity, PagerActivity,
 * PageFragment, ProfileActivity and InviteActivity build them.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendlessRulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void whereClausesAsTheScreensWriteThem() {
        // These names exercise the name search: "Annabel Lee" starts with Ann and must match,
        // "Joanne Ann" only contains it and must not, and "O'Neil" has a quote in it.
        BackendlessUser ann = TestSupport.newUser("Ann Writer", 0);
        BackendlessUser bob = TestSupport.newUser("Bob Other", 0);
        TestSupport.newUser("Annabel Lee", 0);
        TestSupport.newUser("Joanne Ann", 0);
        TestSupport.newUser("O'Neil", 0);
        Story open = TestSupport.newStory("Open", true, bob, "A public story starts here.");
        Story shared = TestSupport.newStory("Shared", false, bob, "Bob invited Ann to this one.");
        // Adding Ann to the authors and saving again is what lets the authors clause find this
        // private story for her. The copy returned by save() replaces the local one.
        shared.getAuthors().add(ann);
        shared = shared.save();
        TestSupport.newStory("Bob's own", false, bob, "Nobody else may read this one.");
        Part annPart = TestSupport.newPart(open, ann, "Ann continues the open story.");
        // Two private stories exist in all, so the author clause below must drop "Bob's own" to
        // return only "Shared".
        assertEquals(2, Story.find(query("isPublic = false", 100, 0, null)).getTotalObjects());

        // SplashActivity: public stories; private ones where any of the authors is the user.
        assertEquals(set(open.getObjectId()), storyIds(Story.find(query("isPublic = " + true, 100, 0, null))));
        assertEquals(set(shared.getObjectId()), storyIds(Story.find(query("authors.objectId='" + ann.getObjectId()
                + "' and isPublic = " + false, 100, 0, null))));
        // PagerActivity / PageFragment: a story's parts, its excerpt among them; ProfileActivity: an author's.
        BackendlessCollection<Part> openParts = Part.find(query("story.objectId='" + open.getObjectId() + "'", 100, 0, "created asc"));
        // With created asc the excerpt, saved with the story, comes ahead of Ann's later part.
        assertEquals(Arrays.asList("A public story starts here.", "Ann continues the open story."), texts(openParts.getCurrentPage()));
        BackendlessCollection<Part> byAnn = Part.find(query("author.objectId='" + ann.getObjectId() + "'", 100, 0, null));
        assertEquals(1, byAnn.getTotalObjects());
        assertEquals(annPart.getObjectId(), byAnn.getCurrentPage().get(0).getObjectId());
        // InviteActivity: a name prefix, the search text's quote doubled.
        assertEquals(set("Ann Writer", "Annabel Lee"), names(users("name LIKE '" + "Ann".replace("'", "''") + "%'")));
        // O'N becomes O''N, which the clause reads as a literal quote, so the query stays valid
        // and finds O'Neil.
        assertEquals(set("O'Neil"), names(users("name LIKE '" + "O'N".replace("'", "''") + "%'")));
        // PageFragment / ProfileActivity double a quote in an id: it matches nothing and is no fault.
        assertEquals(0, Part.find(query("story.objectId='" + "it's".replace("'", "''") + "'", 100, 0, null)).getTotalObjects());
    }

    @Test
    public void pagingAsPagerActivityPageFragmentAndProfileUseIt() {
        BackendlessUser ann = TestSupport.newUser("Ann Writer", 0);
        Story story = TestSupport.newStory("Long", true, ann, "Part 0 is the excerpt.");
        // i runs from 1 to 202, adding 202 parts to the excerpt for 203 in all, so pages of 100
        // hold 100, 100 and 3.
        for (int i = 1; i < 203; i++) {
            TestSupport.newPart(story, ann, "Part " + i + ".");
        }
        String where = "story.objectId='" + story.getObjectId() + "'";

        // PagerActivity asks with page size 1 and counts its pages from the total.
        BackendlessCollection<Part> count = Part.find(query(where, 1, 0, null));
        assertEquals(1, count.getCurrentPage().size());
        assertEquals(203, count.getTotalObjects());
        // PageFragment: page 2 is full, the last page (3) asks for PARTS_PER_PAGE + 1 from offset 200.
        List<Part> page2 = Part.find(query(where, 100, 100, "created asc")).getCurrentPage();
        assertEquals(100, page2.size());
        assertEquals("Part 100.", page2.get(0).getText());
        // Past offset 200 only three rows remain, so the page holds three whatever size is asked
        // for, while the total stays at 203.
        BackendlessCollection<Part> last = Part.find(query(where, PagerActivity.PARTS_PER_PAGE + 1, 200, "created asc"));
        assertEquals(Arrays.asList("Part 200.", "Part 201.", "Part 202."), texts(last.getCurrentPage()));
        assertEquals(203, last.getTotalObjects());
        // ProfileActivity: newest first, the next 100 from an offset; past the end an empty page.
        String byAnn = "author.objectId='" + ann.getObjectId() + "'";
        // created desc puts the newest first: offset 0 starts at "Part 202." and offset 100 at
        // "Part 102." (202 − 100).
        assertEquals("Part 202.", Part.find(query(byAnn, 100, 0, "created desc")).getCurrentPage().get(0).getText());
        assertEquals("Part 102.", Part.find(query(byAnn, 100, 100, "created desc")).getCurrentPage().get(0).getText());
        // Offset 300 lies past all 203 rows, which gives an empty page rather than a fault, and
        // the total is unchanged.
        BackendlessCollection<Part> beyond = Part.find(query(byAnn, 100, 300, "created desc"));
        assertEquals(0, beyond.getCurrentPage().size());
        assertEquals(203, beyond.getTotalObjects());
    }

    @Test
    public void savedObjectsReadBackWithTheirRelations() {
        BackendlessUser ann = TestSupport.newUser("Ann Writer", 0);
        Story story = TestSupport.newStory("Rel", true, ann, "The excerpt of the story.");
        BackendlessUser bob = new BackendlessUser(); // no totalXp: the users table's default, which PageFragment unboxes
        bob.setProperty("name", "Bob New");
        bob = Backendless.Persistence.of(BackendlessUser.class).save(bob);
        // The column default reads back as Integer 0, not null.
        assertEquals(Integer.valueOf(0), users("name LIKE 'Bob%'").get(0).getProperty("totalXp"));

        // PageFragment's first save of a part: ids and dates filled, likes and comments never set.
        Part part = new Part();
        part.setText("Bob writes the second part.");
        part.setStory(story);
        part.setAuthor(bob);
        // save() returns the stored copy, and the id and date checks read it rather than the local
        // part.
        Part saved = part.save();
        assertNotNull(saved.getObjectId());
        assertNotNull(saved.getCreated());
        assertNotNull(saved.getUpdated());
        String partWhere = "author.objectId='" + bob.getObjectId() + "'";
        Part read = Part.find(query(partWhere, 100, 0, null)).getCurrentPage().get(0);
        assertEquals("Rel", read.getStory().getName());
        assertEquals("Bob New", read.getAuthor().getProperty("name"));
        // List relations that were never set come back as empty ArrayLists rather than null, so
        // the next block can add to them directly.
        assertTrue(read.getLikes() instanceof ArrayList && read.getLikes().isEmpty());
        assertTrue(read.getComments() instanceof ArrayList && read.getComments().isEmpty());

        // PopupFragment likes it, CommentsActivity saves a comment and adds it: a later save, same row.
        Comment comment = new Comment();
        comment.setText("Nice one");
        comment.setAuthor(ann);
        // The stored copy returned by comment.save() is what goes into the part's list.
        read.getComments().add(comment.save());
        read.getLikes().add(ann);
        // Saving the read copy updates its existing row: the total stays at one and the objectId
        // and created date stay the same.
        read.save();
        BackendlessCollection<Part> again = Part.find(query(partWhere, 100, 0, null));
        assertEquals(1, again.getTotalObjects());
        Part updated = again.getCurrentPage().get(0);
        assertEquals(saved.getObjectId(), updated.getObjectId());
        assertEquals(saved.getCreated(), updated.getCreated());
        assertEquals("Ann Writer", updated.getLikes().get(0).getProperty("name"));
        assertEquals("Nice one", updated.getComments().get(0).getText());
        assertEquals("Ann Writer", updated.getComments().get(0).getAuthor().getProperty("name"));
        // The relations load two levels deep: the part's story comes back with its authors list.
        assertEquals(ann.getObjectId(), updated.getStory().getAuthors().get(0).getObjectId());
    }

    @Test
    public void missingObjectsAnswerFaultsOnTheMainThreadAfterTheCallReturns() {
        final List<Object> answers = new ArrayList<>();
        Backendless.UserService.findById("no-such-user", recorder(answers, BackendlessUser.class));
        Part.findByIdAsync("no-such-part", recorder(answers, Part.class));
        Part part = new Part();
        part.setText("Saved without waiting.");
        part.saveAsync(recorder(answers, Part.class));
        // No callback has run yet, because each one waits for the main looper to be idled, even
        // the two lookups that fail.
        assertTrue(answers.isEmpty());

        TestSupport.idle();

        // The answers come back in call order: the user fault, the part fault, then the saved
        // part.
        assertEquals(3, answers.size());
        assertTrue(answers.get(0) instanceof BackendlessFault);
        assertNotNull(((BackendlessFault) answers.get(0)).getCode());
        assertTrue(answers.get(1) instanceof BackendlessFault);
        assertNotNull(((Part) answers.get(2)).getObjectId());
    }

    @Test
    public void privateStoriesStoredBySplashStayReadable() {
        BackendlessUser ann = TestSupport.newUser("Ann Writer", 0);
        Story mine = TestSupport.newStory("Mine", false, ann, "Only for Ann and her friends.");
        HashMap<String, Story> map = new HashMap<>();
        for (Story story : Story.find(query("authors.objectId='" + ann.getObjectId() + "' and isPublic = false", 100, 0, null)).getCurrentPage()) {
            map.put(story.getObjectId(), story);
        }
        // The map is keyed by objectId, so get(mine.getObjectId()) finds the story.
        DataStorageSingleton.getInstance().storePrivateStories(map);

        assertEquals("Mine", DataStorageSingleton.getInstance().getPrivateStories().get(mine.getObjectId()).getName());
    }

    // ---- queries as the screens build them

    private static BackendlessDataQuery query(String where, int pageSize, int offset, String sort) {
        // Paging and sort live on QueryOptions, which is attached to the query. A null sort adds
        // no order, which is why unsorted results are compared as sets.
        QueryOptions options = new QueryOptions();
        options.setPageSize(pageSize);
        options.setOffset(offset);
        if (sort != null) {
            options.addSortByOption(sort);
        }
        BackendlessDataQuery query = new BackendlessDataQuery();
        query.setWhereClause(where);
        query.setQueryOptions(options);
        return query;
    }

    private static List<BackendlessUser> users(String where) {
        // One page of 100 from offset 0 holds every user these tests create.
        return Backendless.Persistence.of(BackendlessUser.class).find(query(where, 100, 0, null)).getCurrentPage();
    }

    /**
     * type only fixes T for the compiler; the body never reads it.
     */
    private static <T> AsyncCallback<T> recorder(final List<Object> answers, Class<T> type) {
        return new AsyncCallback<T>() {
            @Override
            public void handleResponse(T response) {
                // The test fails if an answer is delivered on any looper other than the main one.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add(response);
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add(fault);
            }
        };
    }

    private static Set<String> storyIds(BackendlessCollection<Story> found) {
        Set<String> ids = new HashSet<>();
        for (Story story : found.getCurrentPage()) {
            ids.add(story.getObjectId());
        }
        return ids;
    }

    private static Set<String> names(List<BackendlessUser> users) {
        Set<String> names = new HashSet<>();
        for (BackendlessUser user : users) {
            names.add((String) user.getProperty("name"));
        }
        return names;
    }

    private static List<String> texts(List<Part> parts) {
        List<String> texts = new ArrayList<>();
        for (Part part : parts) {
            texts.add(part.getText());
        }
        return texts;
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }
}
