/*
 * Records microphone audio as 16-bit stereo PCM at 8000 Hz and turns it into a WAV file.
 * startRecord starts capture and a worker thread that appends raw buffers to a fixed scratch file
 * until stopRecord clears isRecord; the thread then copies that file to the requested path behind
 * a 44-byte WAV header, dropping the tail, and finally calls the registered callback. The
 * AudioRecord is built in the constructor and released and nulled by stopRecord, so after stopping
 * the instance holds no recorder. The callback runs on the worker thread, not the UI thread.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.audiorecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioMessageRecord {
	private static final String TAG = "MessageRecord";
	/**
	 * Raw PCM scratch file shared by every instance and overwritten at the start of each
	 * recording.
	 */
	private static final String AudioName = android.os.Environment.getExternalStorageDirectory() + "/audio.raw";
	
	//可配置参数
	private int audioSource = MediaRecorder.AudioSource.MIC;
	/**
	 * These settings also fix the WAV header: 8000 samples × 2 channels × 2 bytes gives 32000
	 * bytes per second.
	 */
	private static int sampleRateInHz = 8000;
	private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	
	private AudioRecord audioRecord;
	/**
	 * Minimum buffer size the platform reports for the settings above; it sizes both the recorder
	 * and each read.
	 */
	private int bufferSizeInBytes = 0;
	/**
	 * Set true by startRecord and false by close(); the worker's write loop runs while it is true.
	 */
	private boolean isRecord = false;
	private String outFileName = "/sdcard/audio.wav";

	AudioMessageRecordCallback mAudioMessageRecordCallback;

	public AudioMessageRecord(){
		creatAudioRecord();
	}
	
	private void creatAudioRecord() {
		// 获得缓冲区字节大小
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);
		Log.e(TAG, "bufferSizeInBytes = " + bufferSizeInBytes);
		// 创建AudioRecord对象
		audioRecord = new AudioRecord(audioSource, sampleRateInHz,
				channelConfig, audioFormat, bufferSizeInBytes);	
	}
	
	
	public void startRecord(String path) {
		outFileName = path;
		audioRecord.startRecording();
		// 让录制状态为true
		isRecord = true;
		// 开启音频文件写入线程
		new Thread(new AudioRecordThread()).start();
	}
	
	/**
	 * Writing blocks until recording stops, then the WAV copy runs, and only after that the
	 * callback fires, so the output file has been written when audioRecordEnd is called.
	 */
	class AudioRecordThread implements Runnable {
		@Override
		public void run() {
			
			writeDateTOFile();//往文件中写入裸数据
			copyWaveFile(AudioName, outFileName);// 给裸数据加上头文件

			if (mAudioMessageRecordCallback != null) {
				mAudioMessageRecordCallback.audioRecordEnd();
			}
		}

	}
	
	public void stopRecord() {
		close();
	}
	/**
	 * Clearing isRecord ends the write loop; nulling the field makes a second call a no-op and
	 * also trips the loop's null check.
	 */
	private void close() {
		if (audioRecord != null) {
			System.out.println("stopRecord");
			isRecord = false;//停止文件写入
			audioRecord.stop();
			audioRecord.release();//释放资源
			audioRecord = null;
		}
	}
	
	/**
	 * 这里将数据写入文件，但是并不能播放，因为AudioRecord获得的音频是原始的裸音频，
	 * 如果需要播放就必须加入一些格式或者编码的头信息。但是这样的好处就是你可以对音频的 裸数据进行处理，比如你要做一个爱说话的TOM
	 * 猫在这里就进行音频的处理，然后重新封装 所以说这样得到的音频比较容易做一些音频的处理。
	 */
	private void writeDateTOFile() {
		// new一个byte数组用来存一些字节数据，大小为缓冲区大小
		byte[] audiodata = new byte[bufferSizeInBytes];
		int readsize = 0;
		FileOutputStream fos = null;
		try {
			// Any earlier raw file is deleted first so the new file holds only this recording.
			File file = new File(AudioName);
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);// 建立一个可存取字节的文件
		} catch (Exception e) {
			e.printStackTrace();
		}
		while (isRecord == true) {
			// The field is read once per pass into a local, so when close() has nulled it the loop
			// breaks instead of calling read on null.
			AudioRecord record = audioRecord;
			if (record == null) {
				break;
			}
			readsize = record.read(audiodata, 0, bufferSizeInBytes);
			// Reads that return ERROR_INVALID_OPERATION are skipped; otherwise the whole buffer is
			// appended.
			if (AudioRecord.ERROR_INVALID_OPERATION != readsize) {
				try {
					fos.write(audiodata);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			fos.close();// 关闭写入流
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 
	 *<p>这里提供一个头信息。插入这些信息就可以得到可以播放的文件。
	 *<p>为我为啥插入这44个字节，这个还真没深入研究，不过你随便打开一个wav
	 *<p>音频的文件，可以发现前面的头文件可以说基本一样哦。每种格式的文件都有
	 *<p>自己特有的头文件。
	 */
	private void copyWaveFile(String inFilename,String outFilename){
		FileInputStream in = null;
		FileOutputStream out = null;
		long totalAudioLen = 0;
		long totalDataLen = totalAudioLen + 36;
		long longSampleRate = sampleRateInHz;
		// 8000 × 16 bits × 2 channels / 8 = 32000 bytes per second, matching the stereo 16-bit
		// capture.
		long byteRate = (sampleRateInHz * 16 * 2) / 8;		
		
		byte[] data = new byte[320];
		try {
			in = new FileInputStream(inFilename);
			out = new FileOutputStream(outFilename);
			// The raw data is handled in 320-byte chunks; count is the number of whole chunks
			// available.
			int count = in.available()/320;
			// Example: 100000 raw bytes give count 312, so the header declares (312 − 90) × 320 =
			// 71040 audio bytes and a RIFF size of 71076; with 90 chunks or fewer the data size is
			// 0.
			totalAudioLen = Math.max(0, count - 90) * 320L;
			totalDataLen = totalAudioLen + 36;
			WriteWaveFileHeader(out, totalAudioLen, totalDataLen,
					longSampleRate, 2, byteRate);
			Log.i("count","in.available() = "+in.available());
			Log.i("count","all count = "+count);
			// Only chunks read while count is above 90 are written, so the first count − 90 chunks
			// are kept and the last 90 (28800 bytes, 0.9 s at 32000 bytes per second) are dropped;
			// a trailing partial chunk arrives when count is 0 and is never written.
			while (in.read(data) != -1) {
				if(count>90){  //开始录音和结束录音的时候，有一段时间内录到的是无效音，这里去除
					out.write(data);
				}
				count--;
			}
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen,
			long totalDataLen, long longSampleRate, int channels, long byteRate)
			throws IOException {
		// Multi-byte header fields are little-endian: each 32-bit value is split into four bytes,
		// low byte first.
		byte[] header = new byte[44];
		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		// RIFF size is the file length minus the 8 bytes of "RIFF" and this field, i.e. audio
		// bytes + 36.
		header[4] = (byte) (totalDataLen & 0xff);// 数据大小
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);
		header[8] = 'W';// WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		// FMT Chunk
		header[12] = 'f'; // 'fmt '
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';// 过渡字节
		// 数据大小
		header[16] = 16; // 4 bytes: size of 'fmt ' chunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		// 编码方式 1为PCM编码格式
		header[20] = 1; // format = 1
		header[21] = 0;
		// 通道数
		header[22] = (byte) channels;
		header[23] = 0;
		// 采样率，每个通道的播放速度
		header[24] = (byte) (longSampleRate & 0xff);
		header[25] = (byte) ((longSampleRate >> 8) & 0xff);
		header[26] = (byte) ((longSampleRate >> 16) & 0xff);
		header[27] = (byte) ((longSampleRate >> 24) & 0xff);
		// 音频数据传送速率,采样率*通道数*采样深度/8
		header[28] = (byte) (byteRate & 0xff);
		header[29] = (byte) ((byteRate >> 8) & 0xff);
		header[30] = (byte) ((byteRate >> 16) & 0xff);
		header[31] = (byte) ((byteRate >> 24) & 0xff);
		// 确定系统一次要处理多少个这样字节的数据，确定缓冲区，通道数*采样位数
		header[32] = 4; // block align
		header[33] = 0;
		// 每个样本的数据位数
		header[34] = 16; // bits per sample
		header[35] = 0;
		header[36] = 'd';//data
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		// Data chunk size equals the PCM bytes written after the header.
		header[40] = (byte) (totalAudioLen & 0xff);
		header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
		header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
		header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
		out.write(header, 0, 44);
	}

	/**
	 * Read only when the worker thread finishes, so it can be set before or during recording.
	 */
	public void setAudioCallback(AudioMessageRecordCallback mAudioMessageRecordCallback){
		this.mAudioMessageRecordCallback = mAudioMessageRecordCallback;
	}

	public interface AudioMessageRecordCallback{
		/**
		 * Called on the recording worker thread once the WAV copy step returns.
		 */
		void audioRecordEnd();
	}
}
