/*
 * Opens a model in an SView, then feeds its SWearingManual hot-spot XML and wearing-part XML and
 * checks what is kept, how the entries link, and the text search. The search returns a map whose
 * keys are maps from matched text to wearing parts and whose values name the kind of match, such
 * as "Part" or "Problem". Each read replaces what the last one left, and a fault in the XML ends
 * the read, keeping whatever came before it.
 */
package ht.svbase.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.LinkedList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ht.svbase.repair.bean.SHotSpot;
import ht.svbase.repair.bean.SHotSpotOpenAniAction;
import ht.svbase.repair.bean.SHotSpotOpenUrlAction;
import ht.svbase.repair.bean.SProblem;
import ht.svbase.repair.bean.SWearingPart;
import ht.svbase.views.SView;
import ht.svbase.views.SViewTest;

/**
 * The repair manual of an open model: its hot spots and wearing parts, read from the XML the
 * model file carries, and the manual search.
 */
@RunWith(RobolectricTestRunner.class)
public class WearingManualTest {

	/**
	 * The first hot spot has four actions, and the test expects three to be kept, with the Unknown
	 * one dropped. Its Enable value is upper case yet is read as true, and StartPos gives three
	 * numbers ending in z.
	 */
	static final String HOT_SPOTS = "<Root><HotSpots>"
			+ "<HotSpot ID=\"1\" Name=\"Oil filter\" Ref=\"r1\" Enable=\"TRUE\" Text=\"Check the oil\" Visible=\"false\" StartPos=\"1 2.5 -3\">"
			+ "<Links><Link>INS:0|1</Link></Links><Actions>"
			+ "<Action ID=\"11\" Type=\"OpenWeb\" Url=\"http://localhost/manual\"/>"
			+ "<Action ID=\"12\" Type=\"PlayAnimation\" PlayMode=\"1\" StepID=\"4\"/>"
			+ "<Action ID=\"13\" Type=\"HighlightParts\"><Part>0|1</Part></Action>"
			+ "<Action ID=\"14\" Type=\"Unknown\"/>"
			+ "</Actions></HotSpot>"
			// no action it knows: dropped
			+ "<HotSpot ID=\"2\" Name=\"Bare\" Ref=\"r2\" Enable=\"true\" Text=\"\" Visible=\"true\"><Links><Link>INS:0|2</Link></Links></HotSpot>"
			+ "</HotSpots></Root>";

	/**
	 * The wearing part's own Name is not used: it takes the name of the part with its PartID,
	 * Pump. Of its two related parts, only 1 exists.
	 */
	static final String WEARING_PARTS = "<Root>"
			+ "<WearingParts><WearingPart ID=\"10\" Name=\"ignored\" PartID=\"2\"><Problems>"
			+ "<Problem ID=\"100\" Code=\"E-17\" Name=\"Leak\"><Reason>Seal worn</Reason><Solve>Replace the seal</Solve>"
			+ "<RelationParts><RelationPart PartID=\"1\"/><RelationPart PartID=\"9\"/></RelationParts>"
			+ "<RelationAnimations><RelationAnimation ProcessID=\"5\"/></RelationAnimations>"
			+ "<RelationImages><relationimage Name=\"seal\" FilePath=\"seal.png\"/></RelationImages>"
			+ "</Problem></Problems></WearingPart></WearingParts>"
			// parts may follow the wearing parts that name them
			+ "<Parts><Part ID=\"1\" PlcPath=\"0|1\" BarCode=\"BC-777\" Name=\"Bolt\"/>"
			+ "<Part ID=\"2\" PlcPath=\"0|2\" BarCode=\"BC-888\" Name=\"Pump\"/></Parts>"
			+ "</Root>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ActivityController<Activity> controller;
	private SView sView;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(Activity.class).setup();
		sView = new SView(controller.get());
		controller.get().setContentView(sView);
	}

	@After
	public void tearDown() {
		sView.onDestroy();
		controller.destroy();
	}

	@Test
	public void readsTheManualOfTheOpenModelAndFindsPartsByText() throws Exception {
		// The manual is read with a model open in the view.
		SViewTest.open(sView, SViewTest.modelFile(folder, "pump.svl"));
		SWearingManual manual = sView.getSWearingManual();
		manual.readHotSpotFile(HOT_SPOTS);
		manual.readWearingPartFile(WEARING_PARTS);

		assertEquals(1, manual.getAllHotSpot().size());
		SHotSpot spot = manual.getAllHotSpot().get(0);
		assertEquals("Oil filter", spot.getName());
		assertTrue(spot.isEnable());
		assertFalse(spot.isVisible());
		assertEquals(-3f, spot.getStartPos().z, 0f);
		assertEquals(3, spot.getActionList().size());
		assertEquals("http://localhost/manual", ((SHotSpotOpenUrlAction) spot.getActionList().get(0)).getUrl());
		SHotSpotOpenAniAction animation = (SHotSpotOpenAniAction) spot.getActionList().get(1);
		// The PlayAnimation action has no ProcessID, so it gets "0", while its StepID is kept.
		assertEquals("0", animation.getProcessID());
		assertEquals("4", animation.getStepID());
		// The lower-case type still finds the spot with the OpenWeb action.
		assertEquals(1, manual.getHotSpotsByType("openweb").size());

		assertEquals(2, manual.getAllSPart().size());
		SWearingPart pump = manual.getAllSWearingPart().get(0);
		assertEquals("Pump", pump.getName());
		SProblem leak = manual.getAllSproblem().get(0);
		// Relation part 9 names no part, so only the bolt stays; the animation without a StepID
		// gets "-1".
		assertEquals(1, leak.getRelationPartList().size());
		assertEquals("-1", leak.getRelationAnimationList().get(0).getStepID());
		assertEquals(1, leak.getRelationImageList().size());
		// Looks up wearing parts by problem ID 100.
		assertEquals(1, manual.getWearingPartList(100).size());

		// by part name, any case: the wearing part whose problem involves the bolt
		Map<Map<String, LinkedList<SWearingPart>>, String> found = manual.getSearchResult("BOLT");
		assertEquals(1, found.size());
		Map<String, LinkedList<SWearingPart>> parts = found.keySet().iterator().next();
		assertEquals("Part", found.get(parts));
		assertEquals(pump, parts.get("Bolt").get(0));
		// by problem code, and by reason and solution at once
		assertTrue(manual.getSearchResult("e-17").containsValue("Problem"));
		// "seal" hits both the reason "Seal worn" and the solution "Replace the seal", which gives
		// two entries.
		assertEquals(2, manual.getSearchResult("seal").size());
		assertTrue(manual.getSearchResult("gearbox").isEmpty());
		// An empty query matches nothing.
		assertTrue(manual.getSearchResult("").isEmpty());
	}

	@Test
	public void searchKeepsEveryWearingPartWhoseProblemMatches() throws Exception {
		SViewTest.open(sView, SViewTest.modelFile(folder, "pump.svl"));
		SWearingManual manual = sView.getSWearingManual();
		// Adds wearing part 11 on part 1, with a second Leak problem that shares the solution
		// text.
		manual.readWearingPartFile(WEARING_PARTS.replace("</WearingPart></WearingParts>", "</WearingPart>"
				+ "<WearingPart ID=\"11\" Name=\"\" PartID=\"1\"><Problems><Problem ID=\"101\" Code=\"E-18\" Name=\"Leak\">"
				+ "<Reason>Loose</Reason><Solve>Replace the seal</Solve></Problem></Problems></WearingPart></WearingParts>"));
		// both wearing parts stay under the problem name and the solution they share
		int kept = 0;
		// Counts the wearing parts under "Leak" across every result key, so the order of the keys
		// does not matter.
		for (Map<String, LinkedList<SWearingPart>> byText : manual.getSearchResult("leak").keySet()) {
			kept += byText.containsKey("Leak") ? byText.get("Leak").size() : 0;
		}
		assertEquals(2, kept);
		assertEquals(2, manual.getSearchResult("replace").keySet().iterator().next().get("Replace the seal").size());
	}

	@Test
	public void malformedXmlLeavesWhatWasReadBeforeTheFault() {
		SWearingManual manual = sView.getSWearingManual();
		manual.readHotSpotFile(HOT_SPOTS);
		// An unfinished document clears the earlier read and keeps nothing.
		manual.readHotSpotFile("<Root><HotSpots><HotSpot");
		assertTrue("a new read replaces the old one", manual.getAllHotSpot().isEmpty());
		// a hot spot without its Name ends the read; the one before it stays
		manual.readHotSpotFile(HOT_SPOTS.replace("</Actions></HotSpot>",
				"</Actions></HotSpot><HotSpot ID=\"3\" Ref=\"r\" Enable=\"true\" Text=\"\" Visible=\"true\"/>"));
		assertEquals(1, manual.getAllHotSpot().size());
		// a hot spot whose action ID is not a number ends the read too
		manual.readHotSpotFile(HOT_SPOTS.replace("ID=\"11\"", "ID=\"x\""));
		assertTrue(manual.getAllHotSpot().isEmpty());

		manual.readWearingPartFile("not xml");
		assertTrue(manual.getAllSPart().isEmpty());
		// the parts are read first, so a bad wearing part keeps them
		manual.readWearingPartFile(WEARING_PARTS.replace("PartID=\"2\"", "PartID=\"two\""));
		assertEquals(2, manual.getAllSPart().size());
		assertTrue(manual.getAllSWearingPart().isEmpty());
		// a wearing part of an unknown part gets no name
		manual.readWearingPartFile(WEARING_PARTS.replace("PartID=\"2\"", "PartID=\"3\""));
		assertEquals("", manual.getAllSWearingPart().get(0).getName());

		// clear empties the parts list too.
		manual.clear();
		assertTrue(manual.getAllSPart().isEmpty());
	}
}
