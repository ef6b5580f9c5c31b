/*
 * Robolectric tests that drive the model screen's command bar through its note and measure dialogs
 * with simulated presses and touches, then check the commands, dialogs, toasts and model state
 * that result. Each test calls start() first, which opens part.svl through the CommandBarTest
 * helpers and caches the frame, command bar and SView the other helpers read; destroy() tears the
 * activity down after every test. Where the native engine would pick a point or build a note, the
 * test calls the command's own step method, or adds a TextNote or MeasureDistance to the measure
 * manager and selector itself. The current measure command is read again after each press, because
 * a press can start a different one.
 */
package ht.sview.measure;

import static ht.sview.frame.CommandBarTest.click;
import static ht.sview.frame.CommandBarTest.open;
import static ht.sview.frame.CommandBarTest.press;
import static ht.sview.frame.CommandBarTest.pick;
import static ht.sview.frame.CommandBarTest.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.torvorio.app.Sview_Activity;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureAngle;
import ht.svbase.measure.MeasureDistance;
import ht.svbase.measure.MeasureProperty;
import ht.svbase.model.SModelView;
import ht.svbase.note.SGestureStroke;
import ht.svbase.note.SequenceNumberNote;
import ht.svbase.note.TextNote;
import ht.svbase.note.VoiceNote;
import ht.svbase.views.SView;
import ht.sview.dialog.GestureNoteDialog;
import ht.sview.dialog.GestureNotesDialog;
import ht.sview.dialog.MeasureDialog;
import ht.sview.dialog.NotesDialog;
import ht.sview.frame.R;
import ht.sview.frame.SViewCommandBar;
import ht.sview.frame.SViewFrame;
import ht.sview.note.GestureOverlayView;

/**
 * Notes, gesture notes and measures from the command bar of Sview_Activity. The absent
 * engine picks nothing on screen and makes no native note: the test puts in place what it would.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesAndMeasureTest {

	/**
	 * Stays null until start() runs, so destroy() checks it before tearing down.
	 */
	private ActivityController<Sview_Activity> controller;
	private SViewFrame frame;
	private SViewCommandBar bar;
	private SView sview;

	/**
	 * Runs after every test, including one that failed before start() set the controller.
	 */
	@After
	public void destroy() {
		if (controller != null)
			controller.destroy();
	}

	/**
	 * Must run before any other helper, since it fills every field they read; the distance test
	 * calls it a second time to reopen the screen after destroying the first one.
	 */
	private void start() throws IOException {
		controller = open("part.svl");
		frame = (SViewFrame) controller.get().findViewById(R.id.sviewframe_view);
		bar = frame.getCommandBar();
		sview = frame.getSView();
	}

	/**
	 * Presses the model bar's note button and fails the test unless the bar's notes dialog is then
	 * showing.
	 */
	private NotesDialog openNotes() {
		press(controller.get().findViewById(R.id.sview_modelbar_note));
		assertTrue(bar.notesDialog.isShow());
		return bar.notesDialog;
	}

	/**
	 * Returns null when no measure command is active, as the tests assert after a dialog is
	 * closed.
	 */
	private SMeasureCommand current() {
		return frame.GetMeasureCommandManager().getCurrentCommand();
	}

	/** A tap on the SView's model view, which hands touches to the current command. */
	private void tapModel(float x, float y) {
		// The model view is cast to a View so touch events can be sent to it; DOWN and UP land on
		// the same point so the touch reads as a tap.
		View modelView = (View) sview.getModelView();
		touch(modelView, MotionEvent.ACTION_DOWN, x, y);
		touch(modelView, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Resolves a string resource, so assertions compare against the app's own text rather than a
	 * copied literal.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * The dialog's custom view is expected to be an EditText; any other view type fails here with
	 * a ClassCastException.
	 */
	private EditText editorOf(AlertDialog dialog) {
		return (EditText) shadowOf(dialog).getView();
	}

	@Test
	public void textNoteIsWrittenEditedAndDeleted() throws IOException {
		start();
		NotesDialog notes = openNotes();
		press(notes, R.id.sview_voicedialog_textnote);
		TextNoteCommand command = (TextNoteCommand) current();
		// the text dialog the command opens on a point the engine picked: emoji are refused
		command.getNoteText();
		// The latest alert dialog is the one getNoteText just opened.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = editorOf(ask);
		edit.setText("ok");
		// Appending the surrogate pair of one emoji must leave the text at "ok" and raise the
		// unsupported-emoji toast.
		edit.append("\uD83D\uDE00");
		assertEquals("ok", edit.getText().toString());
		assertEquals(text(R.string.unSupportEmoji),
				ShadowToast.getTextOfLatestToast());
		// The positive button stores the edited text in the command's TextNote.
		click(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals("ok", ((TextNote) command.getMeasure()).getText());

		// another user's note keeps its author in front of the edited text
		TextNote note = new TextNote();
		note.setsView(sview);
		note.setAuthor("li");
		note.setText("li : old");
		// The note is both registered with the measure manager and selected, because the edit
		// button acts on the selection.
		sview.getMeasureManager().add(note);
		sview.getSelector().addShape(note);
		press(notes, R.id.sview_voicedialog_sequencenumberedit);
		AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
		// The editor shows the text without the "li : " prefix; after saving, the prefix is put
		// back in front of "new".
		assertEquals("old", editorOf(editor).getText().toString());
		editorOf(editor).setText("new");
		click(editor, DialogInterface.BUTTON_POSITIVE);
		assertEquals("li : new", note.getText());

		// the notes are saved as a named view
		press(notes, R.id.sview_voicedialog_save);
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		editorOf(name).setText("front");
		// The saved view is named "TextNote_" followed by the entered name, giving
		// "TextNote_front".
		click(name, DialogInterface.BUTTON_POSITIVE);
		assertEquals("TextNote_front", sview.getModelViewManger().getCurrentModelView().getName());

		// Remove acts on the selection; afterwards no text notes remain and the selector is empty.
		sview.getSelector().addShape(note);
		press(notes, R.id.sview_voicedialog_remove);
		assertTrue(sview.getMeasureManager().getMeasures(Measure.MEASURE_TEXT_NOTE).isEmpty());
		assertTrue(sview.getSelector().getShapes().isEmpty());
	}

	@Test
	public void sequenceNumbersCountAndRestartWithTheDialog() throws IOException {
		start();
		NotesDialog notes = openNotes();
		press(notes, R.id.sview_voicedialog_sequencenumber);
		SequenceNumberNoteCommand command = (SequenceNumberNoteCommand) current();
		// what the command does on each picked point
		command.getSequenceNumber();
		command.getSequenceNumber();
		assertEquals("2", ((SequenceNumberNote) command.getMeasure()).getText());

		// a number note is edited with its own text
		SequenceNumberNote note = (SequenceNumberNote) command.getMeasure();
		sview.getSelector().addShape(note);
		press(notes, R.id.sview_voicedialog_sequencenumberedit);
		AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2", editorOf(editor).getText().toString());
		editorOf(editor).setText("7");
		click(editor, DialogInterface.BUTTON_POSITIVE);
		assertEquals("7", note.getText());

		// Close asks for confirmation; the positive button hides the dialog and ends the command.
		press(notes, R.id.sview_voicedialog_close);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(notes.isShow());
		assertNull(current());
		// A new sequence-number command started after the dialog is reopened counts from "1"
		// again.
		notes = openNotes();
		press(notes, R.id.sview_voicedialog_sequencenumber);
		((SequenceNumberNoteCommand) current()).getSequenceNumber();
		assertEquals("1", ((SequenceNumberNote) current().getMeasure()).getText());
	}

	@Test
	public void voiceNoteNeedsTheRecordPermission() throws IOException {
		start();
		NotesDialog notes = openNotes();
		press(notes, R.id.sview_voicedialog_voicenote);
		VoiceNoteCommand command = (VoiceNoteCommand) current();
		// With RECORD_AUDIO denied, the tap cannot start the recorder: an error toast appears and
		// the note's anchor stays at 0.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
		tapModel(40, 60);
		assertEquals(text(R.string.init_voice_recorder_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0f, command.getMeasure().getAnchorX(), 0f);

		// Once the permission is granted, the same tap anchors the voice note at the tap's
		// coordinates, 40 and 60.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		tapModel(40, 60);
		VoiceNote voice = (VoiceNote) command.getMeasure();
		assertEquals(40f, voice.getAnchorX(), 0f);
		assertEquals(60f, voice.getAnchorY(), 0f);
	}

	@Test
	public void gestureNoteIsDrawnWithColourWidthAndMode() throws IOException {
		start();
		// gesture notes need OpenGL ES 2: the device says it has it, and the start's config is read again
		ConfigurationInfo gles2 = new ConfigurationInfo();
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reads as 2.0.
		gles2.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(gles2);
		SViewFrame.loadConfig();
		NotesDialog notes = openNotes();
		press(notes, R.id.sview_voicedialog_gesturenote);
		GestureNotesDialog gesture = notes.gestureNotesDialog;
		assertTrue(gesture.isShow());
		// While the gesture dialog is open, the notes dialog hides its voice-note panel.
		assertEquals(View.GONE, notes.dialog.findViewById(R.id.sview_dialog_voicenote).getVisibility());

		// Each setting opens a popup and picks one item: circle mode gives strokeMode 1, red gives
		// Color.RED, bold gives width 10.
		press(gesture, R.id.sview_gesturenotedialog_setmode);
		pick(R.id.button_gesture3d_circle);
		press(gesture, R.id.sview_gesturenotedialog_setcolor);
		pick(R.id.button_gesture3d_setcolor_red);
		press(gesture, R.id.sview_gesturenotedialog_setwidth);
		pick(R.id.button_gesture3d_bold);

		GestureOverlayView overlay = gesture.getGestureView().getOverlayView();
		// One stroke: down at (100,100), then move and up at (130,140).
		touch(overlay, MotionEvent.ACTION_DOWN, 100, 100);
		touch(overlay, MotionEvent.ACTION_MOVE, 130, 140);
		touch(overlay, MotionEvent.ACTION_UP, 130, 140);
		SGestureStroke stroke = gesture.getGestureView().getStrokes().get(0);
		assertEquals(Color.RED, stroke.color);
		assertEquals(10f, stroke.width, 0f);
		assertEquals(1, stroke.strokeMode);

		press(gesture, R.id.sview_gesturenotedialog_confrim);
		// the circle through (130,140) around (100,100): 37 points from 0 to 360 degrees
		assertEquals(74, stroke.points.size());
		// The radius is sqrt(30² + 40²) = 50, so the first point, at 0 degrees, is (150,100); the
		// 74 entries are 37 x,y pairs.
		assertEquals(150, (int) stroke.points.get(0));
		assertEquals(100, (int) stroke.points.get(1));
		assertFalse(gesture.isShow());
		// Confirming closes the gesture dialog and detaches its overlay, while the notes dialog
		// stays open.
		assertNull(overlay.getParent());
		assertTrue(notes.isShow());
	}

	@Test
	public void barGestureNoteIsSavedAsAView() throws IOException {
		start();
		// The bar's own gesture-note button opens a GestureNoteDialog and makes it the bar's
		// current dialog.
		press(controller.get().findViewById(R.id.sview_modelbar_gesturenote));
		GestureNoteDialog gesture = bar.gDialog;
		assertSame(gesture, bar.getCurDialog());
		press(gesture, R.id.sview_gnotedialog_green);
		GestureOverlayView overlay = gesture.getGestureView().getOverlayView();
		// A drag from (10,10) to (40,50) and then a tap at (60,60); after undo, exactly one stroke
		// remains.
		touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
		touch(overlay, MotionEvent.ACTION_MOVE, 40, 50);
		touch(overlay, MotionEvent.ACTION_UP, 40, 50);
		touch(overlay, MotionEvent.ACTION_DOWN, 60, 60);
		touch(overlay, MotionEvent.ACTION_UP, 60, 60);
		press(gesture, R.id.sview_gnotedialog_undo);
		assertEquals(1, gesture.getGestureView().getStrokes().size());

		// Saving stores the strokes in a new model view whose name starts with "GetsureNote_"; the
		// kept stroke carries the green colour.
		press(gesture, R.id.sview_gnotedialog_save);
		SModelView saved = sview.getModelViewManger().getCurrentModelView();
		assertTrue(saved.getName().startsWith("GetsureNote_"));
		assertEquals(Color.GREEN, saved.getGetsureStrokeList().get(0).color);
		assertEquals(text(R.string.saveviewsuccess), ShadowToast.getTextOfLatestToast());
		// Closing detaches the overlay and shows the command bar again.
		press(gesture, R.id.sview_gnotedialog_close);
		assertNull(overlay.getParent());
		assertEquals(View.VISIBLE, bar.getViewGroup().getVisibility());
	}

	@Test
	public void distanceAngleAndPropertyMeasures() throws IOException {
		start();
		// The measure button shows the measure dialog and hides the quick bar.
		press(controller.get().findViewById(R.id.sview_modelbar_measure));
		MeasureDialog measures = bar.measuresDialog;
		assertTrue(measures.isShow());
		assertEquals(View.GONE, frame.getQuickBar().getViewGroup().getVisibility());

		View pointPoint = measures.dialog.findViewById(R.id.id_ppDis);
		// Point-to-point distance: a MeasureDistance of type 1, registered as the SView's current
		// command, with its button held pressed and the first-point prompt shown.
		press(pointPoint);
		assertTrue(current().getMeasure() instanceof MeasureDistance);
		assertEquals(1, current().getMeasure().getMeasureType());
		assertSame(current(), sview.getCommandManager().getCurCommand());
		assertTrue(pointPoint.isPressed());
		View tip = frame.findViewById(R.id.relativeLayout1);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals("请选择第一个点", ((TextView) tip.findViewById(R.id.toastbytext)).getText().toString());
		// a tap picks nothing without the engine: the command waits for its first shape
		tapModel(50, 50);
		assertEquals(0, current().measureStep);
		// A second press on the same button switches the command to MEASURE_EDIT and hides the
		// prompt.
		press(pointPoint);
		assertEquals(SMeasureCommand.MeasureCommandType.MEASURE_EDIT, current().getCommandType());
		assertEquals(View.GONE, tip.getVisibility());
		// 点-多点 and 累加 start their own distance measures
		press(measures, R.id.id_pmpDis);
		assertEquals(Measure.MEASURE_TYPE_POINT_MULTIPOINT_DISTANCE, current().getMeasure().getMeasureType());
		press(measures, R.id.id_sumDis);
		assertEquals(Measure.MEASURE_TYPE_SUM_DISTANCE, current().getMeasure().getMeasureType());
		assertTrue(measures.dialog.findViewById(R.id.id_sumDis).isPressed());

		// A distance measure is added and selected by hand; the delete button then leaves
		// getMeasures(0) empty.
		MeasureDistance made = new MeasureDistance();
		made.setsView(sview);
		sview.getMeasureManager().add(made);
		sview.getSelector().addShape(made);
		press(measures, R.id.id_delet_measure);
		assertTrue(sview.getMeasureManager().getMeasures(0).isEmpty());

		// The type popup switches the dialog to its angle panel, and the line-line button then
		// starts a MeasureAngle.
		press(measures, R.id.id_measuretype);
		press(measures.popupMenu, R.id.id_angle_pop);
		assertEquals(View.VISIBLE, measures.dialog.findViewById(R.id.id_angle).getVisibility());
		assertEquals(View.GONE, measures.dialog.findViewById(R.id.id_distance).getVisibility());
		press(measures, R.id.id_llAngle);
		assertTrue(current().getMeasure() instanceof MeasureAngle);
		assertEquals(Measure.MEASURE_TYPE_LINE_LINE_ANGLE, current().getMeasure().getMeasureType());

		// The property panel hides the delete button, and its model button starts a
		// MeasureProperty of type 105.
		press(measures, R.id.id_measuretype);
		press(measures.popupMenu, R.id.id_property_pop);
		assertEquals(View.GONE, measures.dialog.findViewById(R.id.id_delet_measure).getVisibility());
		press(measures, R.id.id_model);
		assertTrue(current().getMeasure() instanceof MeasureProperty);
		assertEquals(105, current().getMeasure().getMeasureType());

		// the unit setting is kept for the next model screen
		sview.getParameters().setMeasureUnit(2);

		// Closing after confirmation ends the command and shows both the command bar and the quick
		// bar again.
		press(measures, R.id.sview_voicedialog_close);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(measures.isShow());
		assertNull(current());
		assertEquals(View.VISIBLE, bar.getViewGroup().getVisibility());
		assertEquals(View.VISIBLE, frame.getQuickBar().getViewGroup().getVisibility());

		// The activity is destroyed and a new one is opened; the @After method then destroys this
		// second controller.
		controller.destroy();
		start();
		assertEquals(2, sview.getParameters().getMeasureUnit());
	}
}
