package com.melmenix.GifCtrl;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.InputStream;
import java.util.Vector;

/**
 * GIF 解码器。
 * <p>
 * 依次读取文件头、逻辑屏幕描述块、全局颜色表、扩展块（图形控制扩展、NETSCAPE2.0 循环扩展等）以及图像描述块和 LZW 压缩的图像数据，
 * 将每一帧合成为逻辑屏幕大小的 Bitmap 并保存到帧栈中。
 */
public class GifDecoder {
    /**
     * 文件打开或访问正常
     */
    public static final int STATUS_OK = 0;
    /**
     * 文件格式错误
     */
    public static final int STATUS_FORMAT_ERROR = 1;
    /**
     * 文件打开错误
     */
    public static final int STATUS_OPEN_ERROR = 2;


    /**
     * 文件输入流 - GIF 图形数据输入流
     */
    protected InputStream inputStream;
    /**
     * 解析时的状态 - {@link #STATUS_OK} or {@link #STATUS_FORMAT_ERROR} or {@link #STATUS_OPEN_ERROR}
     */
    protected int status;

    // ↓ 逻辑屏幕参数
    /**
     * 逻辑屏幕宽度 - 单位：像素
     */
    protected int logicalWidth;
    /**
     * 逻辑屏幕高度 - 单位：像素
     */
    protected int logicalHeight;

    /**
     * 是否有{@link #globalColorTable 全局颜色表}
     */
    protected boolean hasGlobalColorTable;
    /**
     * 全局颜色表的大小 - 单位：颜色数
     */
    protected int globalColorTableSize;
    /**
     * 全局颜色表 - 当{@link #hasGlobalColorTable 有全局颜色表}时生效
     */
    protected int[] globalColorTable;
    /**
     * 本地颜色表
     */
    protected int[] localColorTable;
    /**
     * 激活中的颜色表
     * <p>
     * 如果{@link #hasLocalColorTable 当前Frame时有本地颜色表}, 则使用{@link #localColorTable 本地颜色表}, 否则使用{@link #globalColorTable 全局颜色表}.
     */
    protected int[] activeColorTable;

    /**
     * 背景颜色索引 - 在全局颜色表中的索引
     */
    protected int backgroundColorIndex;
    /**
     * 背景色 - 取自全局颜色表的{@link #backgroundColorIndex}位置
     */
    protected int backgroundColor;
    /**
     * 上一帧的背景色 - 上一帧处理方法为“恢复到背景”时用于填充
     */
    protected int previousBackgroundColor;
    /**
     * 像素宽高比
     */
    protected int pixelAspectRatio;

    /**
     * Bounds and flags of the frame being decoded, taken from its image descriptor. The offsets
     * are relative to the logical screen.
     */
    protected boolean hasLocalColorTable;
    protected boolean interlaced;
    protected int localColorTableSize;
    protected int frameLeft;
    protected int frameTop;
    protected int frameWidth;
    protected int frameHeight;

    /**
     * The previous frame's bounds, copied from frameLeft/Top/Width/Height in resetFrame().
     * composeFrame() clears this area when the last disposal was 2.
     */
    protected int dispLeft;
    protected int dispTop;
    protected int dispWidth;
    protected int dispHeight;

    /**
     * 块缓冲
     */
    protected byte[] blockBuffer = new byte[256];
    /**
     * Length byte of the last sub-block read. It is -1 at end of stream and 0 for the block
     * terminator.
     */
    protected int blockSize = 0;
    /**
     * 处理方法
     */
    protected int disposalMethod = 0;
    /**
     * 上一帧的处理方法
     */
    protected int lastDisposal = 0;
    /**
     * 是否含有透明色索引
     */
    protected boolean hasTransparency = false;
    /**
     * 当前帧延迟时间，毫秒为单位
     */
    protected int delay = 0;
    /**
     * 透明色索引
     */
    protected int transparentIndex;

    /**
     * 已解析的帧栈
     */
    protected Vector<GifFrame> frames;
    /**
     * 已解析的帧数量
     */
    protected int frameCount;
    /**
     * Set from the NETSCAPE2.0 extension. It stays 1 when that extension is absent.
     */
    protected int loopCount = 1;
    /**
     * 等待绘制的新帧
     */
    protected Bitmap currentFrame;
    /**
     * 即将被绘制的前一帧
     */
    protected Bitmap previousFrame;
    /**
     * 实时像素数组
     */
    protected byte[] pixels;
    /**
     * LZW output stack. Codes unwind into it in reverse order, and pixels are then popped off in
     * display order.
     */
    protected byte[] pixelStack;
    /**
     * LZW 后缀表
     */
    protected byte[] suffixTable;
    /**
     * LZW 前缀表
     */
    protected short[] prefixTable;
    /**
     * Index of the frame last returned by nextFrame(). It starts at 0, so the first call returns
     * frame 1.
     */
    protected int currentFrameIndex = 0;


    /**
     * <p>true：读取所有帧</p>
     * <p>false：读取1帧</p>
     */
    private boolean readAllFrames = false;

    /**
     * 获取帧栈里帧的数量
     *
     * @return 帧栈里帧的数量
     */
    public int getFrameCount() {
        return frameCount;
    }

    /**
     * 获取指定帧的延迟时间
     *
     * @param n 指定帧的索引 - 从0开始
     * @return 帧间等待时间（毫秒为单位），索引无效时返回 -1
     */
    public int getDelay(int n) {
        // 无效标识
        delay = -1;
        // This overwrites the shared delay field that readGraphicControl() also writes. Any stored
        // delay under 20 ms is reported as 100 ms; for example, a frame without a delay gives 0 →
        // 100.
        if ((n >= 0) && (n < frameCount)) {
            // 获取指定帧的延迟
            delay = (frames.elementAt(n)).delay;
            if (delay < 20) {
                delay = 100;
            }
        }
        return delay;
    }

    /**
     * 从输入流中获得 GIF 并读到这个对象中
     *
     * @param is 需要解析的 gif 数据的输入流
     * @return 返回的是整个 gif 数据解析后的信息状态 - {@link #STATUS_OK} or {@link #STATUS_FORMAT_ERROR} or {@link #STATUS_OPEN_ERROR}
     * @see #STATUS_OK
     * @see #STATUS_FORMAT_ERROR
     * @see #STATUS_OPEN_ERROR
     */
    public int read(InputStream is) {
        // 重置解码状态值
        resetDecoder();

        // A null stream is reported as STATUS_OPEN_ERROR without touching any frame state.
        if (is != null) {
            inputStream = is;
            // 读取文件头
            readHeader();
            // The first readContents() pass stops after one image, because readAllFrames is false
            // and the 0x2C case falls through to done.
            if (!hasError()) {
                // 先读取第一帧
                readContents();
                if (frameCount < 0) {
                    status = STATUS_FORMAT_ERROR;
                }
                // 再读取剩余的帧
                readAllFrames = true;
                // This second pass continues from the current stream position, so the first frame
                // is not read twice. It does nothing if the first pass set an error.
                readContents();
            }
            try {
                // The stream is closed here whatever the status was. A failure to close does not
                // change the result.
                inputStream.close();
            } catch (Exception ex) {
            }
        } else {
            status = STATUS_OPEN_ERROR;
        }

        return status;
    }

    /**
     * 获取指定帧的图像数据
     *
     * @param n 帧下标/索引
     * @return 指定帧的图像
     */
    public Bitmap getFrame(int n) {
        if (frameCount <= 0) return null;
        // For n >= 0 the index wraps. For example, n = 7 with 5 frames returns frame 2.
        n = n % frameCount;
        return frames.elementAt(n).image;
    }

    /**
     * 合成当前帧。
     * <p>
     * 先按上一帧的处理方法{@link #lastDisposal}准备画布：取上一帧（“恢复到前一个”时取更早的帧）的像素，
     * “恢复到背景”时把上一帧的区域填充为{@link #previousBackgroundColor}（有透明色时填充 0）；
     * 再把当前帧的像素按{@link #activeColorTable 颜色表}复制到逻辑屏幕中对应的位置，颜色为 0 的像素不覆盖。
     */
    protected void composeFrame() {
        int pixelCount = logicalWidth * logicalHeight;
        int[] currentFrameDrawing = new int[pixelCount];

        // 1.保留上一帧的背景
        if (lastDisposal > 0) {
            if (lastDisposal == 3) {
                // frameCount already includes the frame being composed (readFrame increments it
                // first). So for disposal 3 the canvas comes from the frame at index frameCount -
                // 3, and only when frameCount > 2.
                int n = frameCount - 2;
                if (n > 0) {
                    previousFrame = getFrame(n - 1);
                } else {
                    previousFrame = null;
                }
            }

            // With no earlier frame the canvas starts all zero, which means fully transparent.
            if (previousFrame != null) {
                // 先使原图像恢复到上一幅图像
                previousFrame.getPixels(currentFrameDrawing, 0, logicalWidth, 0, 0, logicalWidth, logicalHeight);

                if (lastDisposal == 2) {
                    // 填充背景色，以便为绘制下一个图像做准备
                    int c = 0;
                    // hasTransparency still refers to the current frame here, because resetFrame()
                    // runs after compose. If that flag is set, the cleared area becomes
                    // transparent (0) instead of the background color.
                    if (!hasTransparency) {
                        c = previousBackgroundColor;
                    }
                    // The cleared rectangle is clipped to the logical screen. For example, width
                    // 100, dispLeft 90 and dispWidth 20 give right = 100, and rows outside
                    // 0..logicalHeight-1 are skipped.
                    int left = Math.max(dispLeft, 0);
                    int right = Math.min(dispLeft + dispWidth, logicalWidth);
                    for (int i = 0; i < dispHeight; ++i) {
                        int row = dispTop + i;
                        if (row < 0 || row >= logicalHeight) {
                            continue;
                        }
                        int n1 = row * logicalWidth + left;
                        int n2 = row * logicalWidth + right;
                        for (int k = n1; k < n2; k++) {
                            currentFrameDrawing[k] = c;
                        }
                    }
                }
            }
        }

        // 2.copy each source line to the appropriate place in the destination
        int rowStep = 8;
        // 第1遍从第1行开始取
        int pass = 1;
        int inc = rowStep;
        int iLine = 0;
        // Source row i maps to a destination line. When interlaced, the four passes take every 8th
        // row from 0, every 8th from 4, every 4th from 2, then every 2nd from 1. For frameHeight
        // 10 the order is 0,8,4,2,6,1,3,5,7,9.
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) {
                // decode line number
                if (iLine >= frameHeight) {
                    // 进入下一遍交错扫描
                    pass++;
                    switch (pass) {
                        case 2:
                            //从第5行开始取
                            iLine = 4;
                            break;
                        case 3:
                            //从第3行开始取
                            iLine = 2;
                            inc = 4;
                            break;
                        case 4:
                            //从第2行开始取
                            iLine = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                line = iLine;
                iLine += inc;
            }
            line += frameTop;

            // Lines below the logical screen are dropped.
            if (line < logicalHeight) {
                // 循环前准备
                // BeginOfLine
                int k = line * logicalWidth;
                // Begin with the leftmost pixel
                int dx = k + frameLeft;
                // EndOfLine
                int dlim = dx + frameWidth;
                // This clips the row at the right edge of the logical screen, so pixels never wrap
                // onto the next line.
                if ((k + logicalWidth) < dlim) {
                    dlim = k + logicalWidth;
                }
                // BeginOfSrcPixels
                int sx = i * frameWidth;

                // 目标区的有效行填充具体位置进行像素复制
                while (dx < dlim) {
                    // map color and insert in destination
                    int index = ((int) pixels[sx++]) & 0xff;
                    int c = activeColorTable[index];
                    // 0 is the transparent entry (Color.TRANSPARENT), so the canvas underneath
                    // shows through. Real table colors always carry alpha 0xff and are never 0.
                    if (c != 0) {
                        currentFrameDrawing[dx] = c;
                    }
                    // InLine++
                    dx++;
                }
            }
        }

        // This replaces the empty bitmap created in readFrame(). ARGB_4444 keeps only 4 bits per
        // channel.
        currentFrame = Bitmap.createBitmap(currentFrameDrawing, logicalWidth, logicalHeight, Bitmap.Config.ARGB_4444);
    }

    public Bitmap nextFrame() {
        // The index advances before the lookup and wraps to 0 after the last frame.
        currentFrameIndex++;
        if (currentFrameIndex > (frames.size() - 1)) {
            currentFrameIndex = 0;
        }
        return frames.elementAt(currentFrameIndex).image;
    }

    /**
     * 读取颜色表
     *
     * @param n 颜色表的颜色数量
     * @return 颜色表
     */
    protected int[] readColorTable(int n) {
        // read() may return fewer bytes than asked, so it is called until the table is filled.
        int readByteCount = n * 3;
        int c = 0;
        int[] table = null;
        // RGB 3个字节，所以总的字节数是 n * 3
        byte[] rgbBytes = new byte[readByteCount];
        int n1 = 0;
        try {
            n1 = inputStream.read(rgbBytes);
            while (n1 >= 0 && n1 < readByteCount) {
                int count = inputStream.read(rgbBytes, n1, readByteCount - n1);
                if (count == -1) {
                    break;
                }
                n1 += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a short read this returns null with STATUS_FORMAT_ERROR. Otherwise the table always
        // has 256 entries, so any 8-bit index is in range; entries past n stay 0, which means
        // transparent. Packing example: r=0x12, g=0x34, b=0x56 gives 0xFF123456.
        if (n1 < readByteCount) {
            status = STATUS_FORMAT_ERROR;
        } else {
            // 颜色表 最多包括 256 个颜色的 RGB 值
            table = new int[256];
            // i 取 3 的倍数
            int i = 0;
            // 遍历 n 个 3个字节（刚好是颜色表描述的大小）
            for (int j = 0; j < n; j++) {
                // RGB 值
                int r = (((int) rgbBytes[i++]) & 0xff);
                int g = (((int) rgbBytes[i++]) & 0xff);
                int b = (((int) rgbBytes[i++]) & 0xff);
                // 默认 a == 0xff 不透明
                int a = 0xff000000;

                // build Color
                table[c++] = a | (r << 16) | (g << 8) | b;
            }
        }
        return table;
    }

    /**
     * 解析图像数据
     * <p>
     * lzw 编码.
     */
    protected void decodeImageData() {
        // NullCode
        final int NULL_CODE = -1;
        // nPixels 像素的总数量（长*宽）
        int nPixels = frameWidth * frameHeight;

        // The buffer is reused across frames and only grows. Bytes past nPixels may hold data from
        // earlier frames.
        if (pixels == null || pixels.length < nPixels) {
            // allocate new pixel array
            pixels = new byte[nPixels];
        }
        if (prefixTable == null) {
            prefixTable = new short[4096];
        }
        if (suffixTable == null) {
            suffixTable = new byte[4096];
        }
        if (pixelStack == null) {
            // The 4096-entry dictionary bounds the length of one code's string. The extra slot
            // holds the first byte pushed for a new entry.
            pixelStack = new byte[4097];
        }

        // initialize GIF data stream decoder

        // 数据块中的第一个字节表示LZW最小编码长度
        int data_size = readByte();
        // LZW 编码最长 12 位，最小编码长度不超过 11
        if (data_size < 0 || data_size > 11) {
            status = STATUS_FORMAT_ERROR;
            return;
        }

        // 清除码
        int clear = 1 << data_size;

        // computeEndOfInformationCode
        int end_of_information = clear + 1;
        // Example: data_size 8 gives clear 256, end code 257, first free slot 258, a starting
        // code_size of 9, and mask 0x1FF. The upper limit of 11 keeps code_size at or below 12.
        int available = clear + 2;
        int old_code = NULL_CODE;

        // 起始码长为最小码长 + 1
        int code_size = data_size + 1;
        // code_mask
        int codeMask = (1 << code_size) - 1;

        // 初始化编码表
        for (int code = 0; code < clear; code++) {
            prefixTable[code] = 0;
            suffixTable[code] = (byte) code;
        }

        // GIF 编码的数据流的编码参数
        int data_block_count = 0;
        int bufferedBits = 0;
        int bits = 0;
        int pixelStackTop = 0;
        int pixelCount = 0;
        int pixelInGifData = 0;
        int first = 0;

        // decode GIF pixel stream
        while (pixelCount < nPixels) {
            // 像素栈为空时读取下一个编码
            if (pixelStackTop == 0) {
                // Codes are packed least-significant bit first. Each new byte is shifted above the
                // bits already buffered.
                if (bits < code_size) {
                    // Load bytes until there are enough bits for a code.
                    if (data_block_count == 0) {
                        // Read a new data block.
                        data_block_count = readBlock();
                        // If the data runs out, the loop ends early and the remaining pixels are
                        // zeroed below.
                        if (data_block_count <= 0) {
                            break;
                        }
                        pixelInGifData = 0;
                    }
                    // Append the 8 bits to the end of the stream.
                    bufferedBits += (((int) blockBuffer[pixelInGifData]) & 0xff) << bits;
                    bits += 8;
                    pixelInGifData++;
                    data_block_count--;
                    continue;
                }

                // Get the next code
                int code = bufferedBits & codeMask;
                // The consumed code is removed from the low end of the bit buffer.
                bufferedBits >>= code_size;
                bits -= code_size;

                // A code above the next free slot has no meaning. The end code finishes the frame
                // normally.
                if ((code > available) || (code == end_of_information)) {
                    // 编码无效或遇到结束码
                    break;
                }

                // A clear code restores the starting code width and drops all dictionary entries
                // added so far.
                if (code == clear) {
                    // Reset the decoder
                    code_size = data_size + 1;
                    // newMask
                    codeMask = (1 << code_size) - 1;
                    // resetAvailable
                    available = clear + 2;
                    // nullCode
                    old_code = NULL_CODE;
                    continue;
                }

                // 清除码之后的第一个编码直接输出
                if (old_code == NULL_CODE) {
                    // pushData...
                    pixelStack[pixelStackTop++] = suffixTable[code];
                    // 更新上一次的code
                    old_code = code;
                    // The next code is built on this one. Without an earlier code there is nothing
                    // to join it to.
                    first = code;
                    continue;
                }

                // 本次读到的编码
                int in_code = code;
                // The code is not in the dictionary yet. Its string is the previous string plus
                // that string's first byte.
                if (code == available) {
                    pixelStack[pixelStackTop++] = (byte) first;
                    code = old_code;
                }
                // This walks the prefix chain down to a root code, pushing suffixes last-to-first.
                while (code > clear) {
                    pixelStack[pixelStackTop++] = suffixTable[code];
                    code = prefixTable[code];
                }
                // gotPrefixCode
                first = ((int) suffixTable[code]) & 0xff;
                // dictionarySize = 4096
                if (available >= 4096) {
                    // The dictionary is full. The code's string is output and no entry is added
                    // (slot 4095 is the last) until a clear code comes.
                    pixelStack[pixelStackTop++] = (byte) first;
                    old_code = in_code;
                    continue;
                }
                // Add a new string to the string table,
                // Add it to the stack so it gets pushed
                pixelStack[pixelStackTop++] = (byte) first;
                prefixTable[available] = (short) old_code;
                suffixTable[available] = (byte) first;
                available++;
                // The width grows when the next slot reaches a power of two. For example,
                // available 512 with mask 0x1FF gives mask 0x3FF and code_size 10. It never goes
                // beyond 12 bits.
                if (((available & codeMask) == 0) && (available < 4096)) {
                    // Increase the number of bits per code
                    code_size++;
                    codeMask += available;
                }
                old_code = in_code;
            }

            // 把当前已经解码的颜色压到 pixels 数组里
            // popData... Pop a pixel off the pixel stack.
            pixelStackTop--;
            // pixel_index
            pixels[pixelCount++] = pixelStack[pixelStackTop];
        }
        // clear missing pixels
        for (int i = pixelCount; i < nPixels; i++) {
            // The image always has exactly frameWidth*frameHeight entries, even when the data is
            // short.
            pixels[i] = 0;
        }
    }

    /**
     * 当前是否打开异常
     *
     * @return 是否打开异常
     */
    protected boolean hasError() {
        return (status != STATUS_OK);
    }

    /**
     * 重置所有状态以解码一幅新的图像
     */
    protected void resetDecoder() {
        // 标记 gif 文件的打开状态 = OK
        status = STATUS_OK;
        // 解析到的帧数量 = 0
        frameCount = 0;
        // 清空帧栈
        frames = new Vector<GifFrame>();
        // 不存在全局颜色表
        globalColorTable = null;
        // 不存在本地颜色表
        localColorTable = null;
        // 先只读取第一帧
        readAllFrames = false;
    }

    /**
     * This returns -1 at end of stream. A read exception returns 0 and sets STATUS_FORMAT_ERROR.
     */
    protected int readByte() {
        int curByte = 0;
        try {
            curByte = inputStream.read();
        } catch (Exception ex) {
            status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    /**
     * 读取一个数据块 - {读取1个字节，该字节的值指代数据块的长度；然后按照数据块长度，读取对应数目的字节}
     *
     * @return 读取的数据块中的字节数
     */
    protected int readBlock() {
        // 当前数据块的长度
        blockSize = readByte();
        // n stays 0 for a terminator block (size 0) or at end of stream (size -1).
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                // 根据 blockSize 读取数据到 blockBuffer
                while (n < blockSize) {
                    // read() may return fewer bytes than requested, so the loop repeats until
                    // blockSize is filled. The largest possible block, 255 bytes, fits the
                    // 256-byte buffer.
                    count = inputStream.read(blockBuffer, n, (blockSize - n));
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }

    /**
     * 读取 (逐帧) 图像块，直到遇见终止符
     */
    protected void readContents() {
        // read GIF file content blocks
        boolean done = false;
        // The loop ends at the trailer, after one image when readAllFrames is false, or on any
        // error.
        while (!(done || hasError())) {
            // 读取一个字节 - 判断图像块种类
            int code = readByte();
            // End of stream (-1) or an unknown byte falls into the default branch, which sets a
            // format error and ends the loop.
            switch (code) {
                // Extension Introducer
                case 0x21:
                    // 获取到GIF扩展类型标志字段
                    code = readByte();
                    switch (code) {
                        // Plain Text Extension
                        case 0x01:
                            skipBlocks();
                            break;
                        // Graphic Control Extension
                        case 0xf9:
                            readGraphicControl();
                            break;
                        // Comment Extension
                        case 0xfe:
                            skipBlocks();
                            break;
                        // Application Extension
                        case 0xff:
                            // The 11 bytes are the 8-character application identifier plus the
                            // 3-byte authentication code.
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) blockBuffer[i];
                            }
                            // Netscape Label
                            if (app.equals("NETSCAPE2.0")) {
                                readLoopExtension();
                            } else {
                                skipBlocks();
                            }
                            break;
                        default:
                            // uninteresting extension
                            skipBlocks();
                            break;
                    }
                    break;
                case 0x2C:
                    // readImages(not full-screen)
                    readFrame();
                    // When readAllFrames is false, there is deliberately no break, so control
                    // falls through to the trailer case.
                    if (readAllFrames) {
                        break;
                    }
                    // 只读取一帧时到此结束
                case 0x3B:
                    // terminator... The End!
                    done = true;
                    break;
                default:
                    status = STATUS_FORMAT_ERROR;
                    break;
            }
        }
    }

    /**
     * 读取图形控制扩展块(Graphic Control Extension)
     */
    protected void readGraphicControl() {
        // Block Size，不使用
        readByte();
        // Packed Fields
        int packed = readByte();

        // 3位，处理方式状态
        disposalMethod = (packed & 0x1c) >> 2;

        // Disposal is bits 2–4 of the packed byte. A value of 0 is treated as 1. The method,
        // transparency and delay apply to the next image and are cleared in resetFrame().
        if (disposalMethod == 0) {
            // 未指定处理方法时按不处理对待
            disposalMethod = 1;
        }

        // 透明色是否被给定
        hasTransparency = (packed & 1) != 0;


        // Delay Time，单位 1/100 秒，换算为毫秒
        delay = readShort() * 10;


        // This index is only honored when bit 0 of packed was set. The delay above is stored in
        // ms, for example 5 → 50.
        transparentIndex = readByte();

        // Block Terminator
        readByte();
    }

    /**
     * 从输入流{@link #inputStream}中读取GIF文件头信息
     */
    protected void readHeader() {
        // 文件文本类型
        String id = "";
        // 读取前6位[GIF89a]
        for (int i = 0; i < 6; i++) {
            // char = byte
            id += (char) readByte();
        }
        // Only the "GIF" signature is checked. The three version characters are accepted as they
        // are.
        if (!id.startsWith("GIF")) {
            // 非 GIF文件格式
            status = STATUS_FORMAT_ERROR;
            return;
        }
        // 读取逻辑屏幕显示信息
        readLogicalScreen();
        // The width*height product sizes int arrays, so it must fit in an int. A truncated stream
        // makes readShort() negative and is rejected here.
        if (logicalWidth < 0 || logicalHeight < 0
                || (long) logicalWidth * logicalHeight > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        // 存在全局颜色表 && 未出现异常
        if (hasGlobalColorTable && !hasError()) {
            // 读取全局颜色表
            globalColorTable = readColorTable(globalColorTableSize);
            // The background index is used only if it falls inside the table that was read.
            if (globalColorTable != null && backgroundColorIndex >= 0
                    && backgroundColorIndex < globalColorTable.length) {
                backgroundColor = globalColorTable[backgroundColorIndex];
            }
        }
    }

    /**
     * 读取GIF图像数据
     */
    protected void readFrame() {
        // Read Image Descriptor with 0x2C Block

        // 图像 x 轴偏移量
        frameLeft = readShort();
        // 图像 y 轴偏移量
        frameTop = readShort();
        // 图像宽
        frameWidth = readShort();
        // 图像高
        frameHeight = readShort();
        int packed = readByte();
        // 是否有局部颜色表
        hasLocalColorTable = (packed & 0x80) != 0;
        // The table holds 2^(N+1) colors for the 3-bit N; for example, N = 7 gives 256.
        localColorTableSize = (int) Math.pow(2.0, (packed & 0x07) + 1);
        interlaced = (packed & 0x40) != 0;
        if (hasLocalColorTable) {
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            // Without a local table, the background becomes transparent when its index matches
            // transparentIndex.
            if (backgroundColorIndex == transparentIndex) {
                backgroundColor = Color.TRANSPARENT;
            }
        }
        // Everything here is checked before decoding, because decodeImageData() and composeFrame()
        // index arrays with these values.
        if (activeColorTable == null
                || frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE
                || (hasTransparency && (transparentIndex < 0 || transparentIndex >= activeColorTable.length))) {
            status = STATUS_FORMAT_ERROR;
        }
        if (hasError()) {
            return;
        }
        // The transparent entry is set to 0 in the shared color table only while this frame is
        // decoded and composed. It is put back after composeFrame().
        int save = 0;
        if (hasTransparency) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = Color.TRANSPARENT;
        }

        decodeImageData();
        // This consumes any sub-blocks left after the LZW data, up to and including the zero
        // terminator.
        skipBlocks();

        if (hasError()) {
            return;
        }

        // composeFrame() relies on frameCount already counting this frame.
        frameCount++;
        // create new image to receive frame data
        currentFrame =
                Bitmap.createBitmap(logicalWidth, logicalHeight, Bitmap.Config.ARGB_4444);
        composeFrame();
        // cache image
        frames.addElement(new GifFrame(currentFrame, delay));
        if (hasTransparency) {
            activeColorTable[transparentIndex] = save;
        }
        resetFrame();
    }

    /**
     * GIF逻辑屏幕属性信息获取
     */
    protected void readLogicalScreen() {
        // 逻辑屏幕宽度
        logicalWidth = readShort();
        // 逻辑屏幕高度
        logicalHeight = readShort();

        // Global Color Table Flag; Color Resolution; Sort Flag; Size of Global Color Table
        int packed = readByte();
        // 是否包含全局颜色表
        hasGlobalColorTable = (packed & 0x80) != 0;
        // 全局颜色表的大小 2^(N+1)   N为Size of Global Color Table部分
        globalColorTableSize = 2 << (packed & 7);
        // 逻辑屏幕背景色索引
        backgroundColorIndex = readByte();
        // 像素宽高比
        pixelAspectRatio = readByte();
    }

    /**
     * 读取 NETSCAPE2.0 应用扩展块，从中获得帧动画的循环次数
     */
    protected void readLoopExtension() {
        do {
            readBlock();
            // Sub-block ID 1 carries a 16-bit little-endian count; for example, bytes 01 0A 00
            // give 10.
            if (blockBuffer[0] == 1) {
                // merge two bytes to an unsigned int
                loopCount = (((int) blockBuffer[1]) & 0xff) | ((((int) blockBuffer[2]) & 0xff) << 8);
            }
        } while ((blockSize > 0) && !hasError());
    }

    protected int readShort() {
        // The value is little-endian; for example, bytes 0x40, 0x01 give 320. At end of stream it
        // comes out as -1.
        return readByte() | (readByte() << 8);
    }

    /**
     * 记录当前帧的处理方法、区域、图像和背景色供下一帧合成使用，并重置图形控制扩展的状态<br>
     * {@link #composeFrame()}
     */
    protected void resetFrame() {
        // This snapshots the frame's disposal, area, bitmap and background for the next
        // composeFrame(). It then clears the graphic control state so the next image starts
        // without it.
        lastDisposal = disposalMethod;
        dispLeft = frameLeft;
        dispTop = frameTop;
        dispWidth = frameWidth;
        dispHeight = frameHeight;
        previousFrame = currentFrame;
        previousBackgroundColor = backgroundColor;
        disposalMethod = 0;
        hasTransparency = false;
        delay = 0;
        localColorTable = null;
    }

    /**
     * Skips variable length blocks up to and including next zero length block.
     * <p>
     * 一直读取数据块，直到读完一个blockSize为0的数据块
     */
    protected void skipBlocks() {
        // This reads through the zero-length terminator block. It stops early on end of stream or
        // error.
        do {
            // 连续的数据块
            readBlock();
            // Block Size为0表示数据块结束
        } while ((blockSize > 0) && !hasError());
    }
}// GifDecoder 结束
