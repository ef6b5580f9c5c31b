/*
 * Wraps a native voice annotation as a Measure, keeping its anchor point, audio format and local
 * audio file path on the Java side. create() makes the native object and stamps it with Guid,
 * UserName and CreateTime properties. createFromXml rebuilds a note from XML by reading those
 * properties back and writing the embedded audio to a local file. Audio reaches the native side
 * only through setVoicefile, which sends the file only once a valid native ID exists, so the path
 * must be set after create() or after InitNative/setID.
 */
package ht.svbase.note;

import android.os.Build;
import android.util.Base64;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.Base64Helper;
import ht.svbase.util.FileHelper;
import ht.svbase.util.TimerHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceNote extends Measure {

	private float anchorX;

	private float anchorY;

	private String format;

	private String voicefile;

	/**
	 * Runs the base setup, then tags the instance with the voice-note shape type and measure type
	 * 151, which create() passes to the native constructor.
	 */
	protected void init() {

		super.init();
		setType(SShape.ShapeType.SHAPE_VOICE_NOTE);

		setMeasureType(151);
	}

	@Override
	public float getAnchorX() {
		return this.anchorX;
	}

	@Override
	public void setAnchorX(float anchorX) {
		this.anchorX = anchorX;

	}

	@Override
	public float getAnchorY() {
		return this.anchorY;
	}

	@Override
	public void setAnchorY(float anchorY) {
		this.anchorY = anchorY;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getVoicefile() {
		return voicefile;
	}

	/**
	 * The path is always stored. The file is read, Base64-encoded and pushed to the native note
	 * under the key VoiceData only when the native ID is already valid.
	 */
	public void setVoicefile(String voicefile) {
		this.voicefile = voicefile;

		// 本地对象已创建时同步更新语音数据
		if (Natives.nativeIDValid(getID())) {

			FileHelper.checkPath(voicefile);

			String key = "VoiceData";// 语音文件数据
			String value = getBase64Stringfromfile(voicefile);// 数据转化
			int voicenoteID = getID();

			ShapeNatives.SetVoiceNoteValue(key, value, voicenoteID, getsView().getNativeViewID());

		}

	}

	/**
	 * Creates the native note only when no valid ID exists yet. For an existing ID, as in
	 * createFromXml, it goes straight to super.create() and returns false. On success the ID is
	 * initialised and recorded before the Guid, UserName (device model) and CreateTime properties
	 * are written, because those calls address the note by that ID.
	 */
	@Override
	public boolean create() {

		boolean createState = false;
		if (!Natives.nativeIDValid(getID())) {
			float anchorx = getAnchorX();
			float archory = getAnchorY();
			int nativeViewId = getsView().getNativeViewID();
			getVoicefile();
			int mptype = getMeasureType();

			int nativeMeasureid = MeasureNatives.createVoiceNote("voiceNote", mptype, anchorx, archory,
					nativeViewId);

			if (Natives.nativeIDValid(nativeMeasureid)) {

				setsView(getsView());

				// 初始化
				InitNative(nativeMeasureid);
				setID(nativeMeasureid);

				// 设置Note属性
				// 记录唯一关系
				String GUIDKey = "Guid";// 唯一关系
				String GUIDvalude = getGUID();
				int voicenoteID = getID();
				ShapeNatives.SetNoteProperty(GUIDKey, GUIDvalude, voicenoteID, getsView().getNativeViewID());
				// 记录用户
				String userNameKey = "UserName";
				String usernamevalue = Build.MODEL;
				ShapeNatives.SetNoteProperty(userNameKey, usernamevalue, voicenoteID, getsView().getNativeViewID());
				// 记录时间
				String dataString = TimerHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss");
				String CreateTimeKey = "CreateTime";// 创建时间
				ShapeNatives.SetNoteProperty(CreateTimeKey, dataString, voicenoteID, getsView().getNativeViewID());

				createState = true;
			}
		}
		super.create();
		return createState;
	}

	/**
	 * Reads the whole file and returns its contents as the Base64 text produced by Base64Helper.
	 */
	public String getBase64Stringfromfile(String file) {

		byte[] bytes = FileHelper.getByte(file);
		String datastring = Base64.encodeToString(bytes, Base64.DEFAULT);

		datastring = Base64Helper.encode(bytes);
		return datastring;
	}

	/**
	 * Decodes Base64 audio into appPath/voicenote_<GUID>.3gp, so the GUID must already be set; a
	 * GUID of abc gives voicenote_abc.3gp. Null or empty input returns null. Write errors are only
	 * printed, so the path is still returned.
	 */
	public String getFileFromBase64String(String datastring) {

		String voiceNoteFile = null;
		if (datastring != null && datastring.length() > 0) {
			byte[] decodeBytes = Base64Helper.decode(datastring);

			SViewParameters parameters = getsView().getParameters();
			String appPath = parameters.getAppDefaultVoiceWorkPath();
			voiceNoteFile = String.format("%s/voicenote_%s.3gp", appPath, getGUID());
			FileHelper.checkPath(voiceNoteFile);
			try (FileOutputStream out = new FileOutputStream(voiceNoteFile)) {
				out.write(decodeBytes);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return voiceNoteFile;
	}

	/**
	 * Removes the local audio file when the stored path names an existing regular file, then
	 * delegates to super.delete().
	 */
	@Override
	public boolean delete() {
		boolean ret = false;
		if (getVoicefile() != null) {
			File f = new File(getVoicefile());
			if (f.isFile()) {
				f.delete();
			}
		}
		super.delete();
		return ret;
	}

	/**
	 * Returns null for null or empty XML, and an uninitialised VoiceNote when the native side
	 * rejects the XML. The order of steps matters. create() runs after InitNative/setID, so it
	 * takes the existing-ID path. setGUID comes before getFileFromBase64String because the file
	 * name uses the GUID. setVoicefile comes last so the decoded audio is written back to the
	 * native note.
	 */
	public static VoiceNote createFromXml(String voiceNoteXml, SView siewViewContainer)

	{
		VoiceNote voicenote = null;
		if (voiceNoteXml != null && voiceNoteXml.length() > 0) {
			voicenote = new VoiceNote();

			int nativeMeasureid = ShapeNatives.CreateVoiceNoteFromXML(voiceNoteXml,
					siewViewContainer.getNativeViewID());

			if (Natives.nativeIDValid(nativeMeasureid)) {

				voicenote.setsView(siewViewContainer);
				voicenote.InitNative(nativeMeasureid);
				voicenote.setID(nativeMeasureid);
				// 读取Note属性
				String GUID = ShapeNatives.GetNoteProperty("Guid", voicenote.getID(),
						siewViewContainer.getNativeViewID());
				String CreateTime = ShapeNatives.GetNoteProperty("CreateTime", voicenote.getID(),
						siewViewContainer.getNativeViewID());
				String UserName = ShapeNatives.GetNoteProperty("UserName", voicenote.getID(),
						siewViewContainer.getNativeViewID());

				// 读取语音数据与格式
				String voiceData = ShapeNatives.GetVoiceNoteValue("VoiceData", voicenote.getID(),
						siewViewContainer.getNativeViewID());

				String voiceFormat = ShapeNatives.GetVoiceNoteValue("Format", voicenote.getID(),
						siewViewContainer.getNativeViewID());

				// 设置Note属性
				voicenote.create();
				voicenote.setAuthor(UserName);
				voicenote.setCreateDate(TimerHelper.getDateFromString(CreateTime, "yyyy-MM-dd HH:mm:ss"));
				voicenote.setGUID(GUID);
				voicenote.setFormat(voiceFormat);

				String voiceFile = voicenote.getFileFromBase64String(voiceData);
				if (voiceFile != null) {

					voicenote.setVoicefile(voiceFile);
				}
			}
		}

		return voicenote;
	}
}
