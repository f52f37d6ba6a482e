/*
 * Builds a dubbed video in four steps. The background track is decoded to mono PCM at RATE, and
 * each sentence recording is mixed into it between that sentence's start and end offsets. The mix
 * is then encoded to a temporary MP3, and that MP3 is muxed with the video tracks of the mute
 * video into the output mp4. compose calls decodeMp3, readWav and encodeMp3 in that order and does
 * the mixing itself. Sentence offsets are byte positions in 16-bit mono PCM, so halving one gives
 * a sample index.
 */
package com.king.sysclearning.dub.utils;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.MP3TrackImpl;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.ESDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.ObjectDescriptorFactory;
import com.googlecode.mp4parser.util.Path;
import com.king.sysclearning.dub.Bean.VoiceItemBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.GetAudio;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Parse;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * 合成配音：背景音乐解码成 44.1kHz 单声道 PCM（TlackBean 的字节偏移按 88200 字节/秒算），每句录音叠加在该句的
 * 时间上，编码成 MP3，和无声视频的画面合成一个 mp4
 */
public class DubComposer {

	/**
	 * Sample rate of the mix and of the MP3. At 2 bytes per sample this is the 88200 bytes per
	 * second that the sentence offsets assume.
	 */
	public static final int RATE = 44100;
	/** 录音（评测 SDK 写出的 wav）的采样率 */
	private static final int RECORD_RATE = 16000;
	/**
	 * readWav skips exactly this many bytes and treats everything after them as samples, without
	 * reading the header fields.
	 */
	private static final int WAV_HEADER = 44;

	/**
	 * 把 bean 的录音合成到 out。视频、背景音乐在 headSource + VideoNumber + "/" 下
	 */
	public static void compose(VoiceItemBean bean, String headSource, String out) throws Exception {
		String dir = headSource + bean.getVideoNumber() + "/";
		short[] pcm = decodeMp3(dir + bean.getBackgroundAudio());
		ArrayList<VoiceItemBean.TlackBean> tlackBeans = bean.getChildren();
		int end = 0;
		for (VoiceItemBean.TlackBean t : tlackBeans) {
			// For example, an end offset of 176400 bytes is sample 88200, which is 2 seconds in.
			end = Math.max(end, t.getEndOffset() / 2);
		}
		// When a sentence ends past the background, the background is padded with silence so the
		// mixing loop can write up to every sentence end.
		if (end > pcm.length) {
			short[] longer = new short[end];
			System.arraycopy(pcm, 0, longer, 0, pcm.length);
			pcm = longer;
		}
		for (VoiceItemBean.TlackBean t : tlackBeans) {
			short[] voice = readWav(t.getRecordUrl());
			// 录音从该句开始处放起，到该句结束为止
			for (int i = t.getAudioOffset() / 2, j = 0; i < t.getEndOffset() / 2 && i < pcm.length; i++, j++) {
				// Nearest-lower resampling from 16 kHz to 44.1 kHz: output sample j = 441 reads
				// recording sample 441 * 16000 / 44100 = 160. The long product keeps j * 16000
				// from overflowing an int on sentences longer than about 3 seconds.
				int k = (int) ((long) j * RECORD_RATE / RATE);
				// A recording shorter than its sentence leaves the rest of the sentence as
				// background only.
				if (k >= voice.length) {
					break;
				}
				// Sums are clamped to the 16-bit range, so 30000 + 10000 becomes 32767 instead of
				// wrapping to a negative value.
				pcm[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, pcm[i] + voice[k]));
			}
		}
		// The MP3 is written next to the output as out + ".mp3" and is removed once the mp4 has
		// been written.
		File mp3 = new File(out + ".mp3");
		FileOutputStream o = new FileOutputStream(mp3);
		o.write(encodeMp3(pcm));
		o.close();
		Movie movie = new Movie();
		for (Track track : MovieCreator.build(dir + bean.getMuteVideo()).getTracks()) {
			// Only tracks whose handler is vide are kept, so any audio in the mute video is
			// dropped.
			if (track.getHandler().equals("vide")) {
				movie.addTrack(track);
			}
		}
		FileDataSourceImpl audio = new FileDataSourceImpl(mp3);
		Track track = new MP3TrackImpl(audio);
		// MP3TrackImpl 只设置了 esds 的原始数据，写出时却按描述符对象计算，这里补上
		ESDescriptorBox esds = Path.getPath((Box) track.getSampleDescriptionBox(), "mp4a/esds");
		// Rewinding makes the descriptor parse start at the beginning of the raw esds bytes.
		esds.getData().rewind();
		esds.setEsDescriptor((ESDescriptor) ObjectDescriptorFactory.createFrom(-1, esds.getData()));
		movie.addTrack(track);
		Container container = new DefaultMp4Builder().build(movie);
		FileOutputStream video = new FileOutputStream(out);
		container.writeContainer(video.getChannel());
		video.close();
		// The audio data source is closed before the temporary MP3 is deleted.
		audio.close();
		mp3.delete();
	}

	/**
	 * MP3 解码成 RATE 采样率的单声道 PCM
	 */
	public static short[] decodeMp3(String path) throws Exception {
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		Bitstream bitstream = new Bitstream(in);
		Decoder decoder = new Decoder();
		short[] mono = new short[0];
		int n = 0, rate = RATE;
		Header header;
		while ((header = bitstream.readFrame()) != null) {
			SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
			// The rate of the last decoded frame is applied to the whole stream, so a constant
			// sample rate is taken for granted.
			rate = header.frequency();
			int channels = buffer.getChannelCount();
			short[] samples = buffer.getBuffer();
			// Only the first sample of each interleaved channel group is kept, so stereo input
			// becomes its left channel.
			for (int i = 0; i < buffer.getBufferLength(); i += channels) {
				if (n == mono.length) {
					// Capacity grows to twice the old size plus 4096 samples, so the first frame
					// fits and appends stay cheap on average.
					short[] more = new short[mono.length * 2 + 4096];
					System.arraycopy(mono, 0, more, 0, n);
					mono = more;
				}
				mono[n++] = samples[i];
			}
			// closeFrame releases the current frame before the next readFrame.
			bitstream.closeFrame();
		}
		bitstream.close();
		// Nearest-lower resampling to RATE: 48000 samples at 48000 Hz give 44100 output samples,
		// and output i reads source i * 48000 / 44100. A 44100 Hz source is copied unchanged.
		short[] pcm = new short[(int) ((long) n * RATE / rate)];
		for (int i = 0; i < pcm.length; i++) {
			pcm[i] = mono[(int) ((long) i * rate / RATE)];
		}
		return pcm;
	}

	/**
	 * 读取录音：16 位单声道 PCM，前面是 44 字节的 wav 头
	 */
	private static short[] readWav(String path) throws IOException {
		File file = new File(path);
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		int read = 0;
		// read may return fewer bytes than asked for, so the loop runs until the file is read or
		// the stream ends.
		while (read < bytes.length) {
			int r = in.read(bytes, read, bytes.length - read);
			if (r < 0) {
				break;
			}
			read += r;
		}
		in.close();
		// A file shorter than the header gives an empty array, so the mixing loop adds nothing for
		// that sentence.
		short[] pcm = new short[Math.max(0, (bytes.length - WAV_HEADER) / 2)];
		for (int i = 0; i < pcm.length; i++) {
			// Samples are little-endian. The low byte is masked to stay unsigned, and the high
			// byte's sign carries into the short.
			pcm[i] = (short) ((bytes[WAV_HEADER + 2 * i] & 0xff) | (bytes[WAV_HEADER + 2 * i + 1] << 8));
		}
		return pcm;
	}

	/**
	 * 单声道 PCM 编码成 64kbps 的 MP3（jump3r 的底层接口，按它的 LameEncoder 的方式装配各模块）
	 */
	private static byte[] encodeMp3(short[] pcm) {
		Lame lame = new Lame();
		GetAudio gaud = new GetAudio();
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		de.sciss.jump3r.mp3.Version ver = new de.sciss.jump3r.mp3.Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		Parse parse = new Parse();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		// All modules are linked before lame_init. qupvt takes lame.enc.psy, which is available
		// once the Lame object exists.
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		gaud.setModules(parse, mpg);
		parse.setModules(ver, id3, p);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);
		LameGlobalFlags gfp = lame.lame_init();
		gfp.num_channels = 1;
		gfp.in_samplerate = RATE;
		gfp.out_samplerate = RATE;
		gfp.mode = MPEGMode.MONO;
		gfp.brate = 64;
		gfp.quality = 5;
		// No VBR header and no ID3 tag are written, so the output is bare MP3 frames.
		gfp.bWriteVbrTag = false;
		gfp.write_id3tag_automatic = false;
		lame.lame_init_params(gfp);
		int[] in = new int[pcm.length];
		for (int i = 0; i < in.length; i++) {
			// lame_encode_buffer_int takes full-scale 32-bit samples, so each 16-bit value is
			// shifted into the top half.
			in[i] = pcm[i] << 16;
		}
		// 1.25 times the sample count plus 7200 bytes is LAME's worst-case output size for the
		// encode call and the flush together.
		byte[] mp3 = new byte[pcm.length * 5 / 4 + 7200];
		// The same array is passed for both channels because the input is mono.
		int n = lame.lame_encode_buffer_int(gfp, in, in, in.length, mp3, 0, mp3.length);
		// The flush writes the remaining buffered frames after the n bytes already produced.
		n += lame.lame_encode_flush(gfp, mp3, n, mp3.length - n);
		lame.lame_close(gfp);
		// The result is trimmed to the bytes actually written.
		byte[] r = new byte[n];
		System.arraycopy(mp3, 0, r, 0, n);
		return r;
	}
}
