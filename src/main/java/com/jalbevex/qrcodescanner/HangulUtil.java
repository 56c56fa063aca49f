package com.jalbevex.qrcodescanner;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * All constants are instance fields and RandomSource is an inner, non-static class, so an instance
 * of this class is needed both to call the methods and to create a RandomSource.
 */
public class HangulUtil

{

	/**
	 * Numbers come from a SHA1PRNG SecureRandom, or from java.util.Random when that algorithm is
	 * unavailable. Both are seeded with the current time in nanoseconds, so sources made within
	 * the same millisecond still differ.
	 */
	private class RandomSource
	{
		/**
		 * The constructor leaves exactly one of these two non-null: secureRandom when SHA1PRNG is
		 * available, otherwise fallbackRandom.
		 */
		private SecureRandom secureRandom;
		private Random fallbackRandom;
		public RandomSource() throws Exception
		{
			try
			{
				secureRandom = SecureRandom.getInstance("SHA1PRNG");
				if(secureRandom != null)
				{
					long seed = System.nanoTime();
					secureRandom.setSeed(seed);
				}
			}
			catch(NoSuchAlgorithmException nsae)
			{
				secureRandom = null;
				fallbackRandom = new Random();
				long seed = System.nanoTime();
				fallbackRandom.setSeed(seed);
			}
		}
		/**
		 * Returns a value from 0 up to maxValue - 1; maxValue must be positive, since both Random
		 * and SecureRandom reject a zero or negative bound with IllegalArgumentException.
		 */
		public int nextInt(int maxValue) throws Exception
		{
			if(secureRandom != null)
			{
				return secureRandom.nextInt(maxValue);
			}
			else
			{
				if(fallbackRandom == null)
					throw new Exception("don-exist random");
				return fallbackRandom.nextInt(maxValue);
			}
		}
	}

	public final char FIRST_CHAR = 44032;
	public final char LAST_CHAR = 55203;

	// 19 initial consonants.
	public final int INITIAL_COUNT = 19;

	// 21 medial vowels.
	public final int MEDIAL_COUNT = 21;

	// 28 final consonants, including "no final".
	public final int FINAL_COUNT = 28;

	// 588 syllables (medial x final) per initial consonant.
	public final int MEDIAL_FINAL_COUNT = MEDIAL_COUNT * FINAL_COUNT;
	
	public HangulUtil()
	{
	}

	public char[] getSyllableBlock() throws Exception
	{
		char[] block = new char[MEDIAL_FINAL_COUNT];
		for(int i = 0; i < MEDIAL_FINAL_COUNT; i++)
		{
			block[i] = (char)(FIRST_CHAR + i);
		}
		return block;
	}

	public char[] getInitialBlockStarts() throws Exception
	{
		char[] starts = new char[INITIAL_COUNT];
		char ch = FIRST_CHAR;
		for(int i = 0; i < INITIAL_COUNT; i++)
		{
			starts[i] = ch;
			ch += MEDIAL_FINAL_COUNT;
		}
		return starts;
	}

	public char getInitialBlockStart(char letter)
	{
		if('\uac00' <= letter && letter <= '\uae4b')
		{
			return '\uac00';
		}
		if('\uae4c' <= letter && letter <= '\ub097')
		{
			return '\uae4c';
		}
		if('\ub098' <= letter && letter <= '\ub2e3')
		{
			return '\ub098';
		}
		if('\ub2e4' <= letter && letter <= '\ub52f')
		{
			return '\ub2e4';
		}
		if('\ub530' <= letter && letter <= '\ub77b')
		{
			return '\ub530';
		}
		if('\ub77c' <= letter && letter <= '\ub9c7')
		{
			return '\ub77c';
		}
		if('\ub9c8' <= letter && letter <= '\ubc13')
		{
			return '\ub9c8';
		}
		if('\ubc14' <= letter && letter <= '\ube5f')
		{
			return '\ubc14';
		}
		if('\ube60' <= letter && letter <= '\uc0ab')
		{
			return '\ube60';
		}
		if('\uc0ac' <= letter && letter <= '\uc2f7')
		{
			return '\uc0ac';
		}
		if('\uc2f8' <= letter && letter <= '\uc543')
		{
			return '\uc2f8';
		}
		if('\uc544' <= letter && letter <= '\uc78f')
		{
			return '\uc544';
		}
		if('\uc790' <= letter && letter <= '\uc9db')
		{
			return '\uc790';
		}
		if('\uc9dc' <= letter && letter <= '\ucc27')
		{
			return '\uc9dc';
		}
		if('\ucc28' <= letter && letter <= '\uce73')
		{
			return '\ucc28';
		}
		if('\uce74' <= letter && letter <= '\ud0bf')
		{
			return '\uce74';
		}
		if('\ud0c0' <= letter && letter <= '\ud30b')
		{
			return '\ud0c0';
		}
		if('\ud30c' <= letter && letter <= '\ud557')
		{
			return '\ud30c';
		}
		if('\ud558' <= letter && letter <= '\ud7a3')
		{
			return '\ud558';
		}
		return 0;
	}

	/**
	 * Gives initial index 0 to 18 by the same ranges as getInitialBlockStart, so for any syllable
	 * getInitialBlockStart(c) equals FIRST_CHAR + getInitialIndex(c) * 588. Returns -1 outside the
	 * range, which compose rejects as an index.
	 */
	public int getInitialIndex(char letter)
	{
		if('\uac00' <= letter && letter <= '\uae4b')
		{
			return 0;
		}
		if('\uae4c' <= letter && letter <= '\ub097')
		{
			return 1;
		}
		if('\ub098' <= letter && letter <= '\ub2e3')
		{
			return 2;
		}
		if('\ub2e4' <= letter && letter <= '\ub52f')
		{
			return 3;
		}
		if('\ub530' <= letter && letter <= '\ub77b')
		{
			return 4;
		}
		if('\ub77c' <= letter && letter <= '\ub9c7')
		{
			return 5;
		}
		if('\ub9c8' <= letter && letter <= '\ubc13')
		{
			return 6;
		}
		if('\ubc14' <= letter && letter <= '\ube5f')
		{
			return 7;
		}
		if('\ube60' <= letter && letter <= '\uc0ab')
		{
			return 8;
		}
		if('\uc0ac' <= letter && letter <= '\uc2f7')
		{
			return 9;
		}
		if('\uc2f8' <= letter && letter <= '\uc543')
		{
			return 10;
		}
		if('\uc544' <= letter && letter <= '\uc78f')
		{
			return 11;
		}
		if('\uc790' <= letter && letter <= '\uc9db')
		{
			return 12;
		}
		if('\uc9dc' <= letter && letter <= '\ucc27')
		{
			return 13;
		}
		if('\ucc28' <= letter && letter <= '\uce73')
		{
			return 14;
		}
		if('\uce74' <= letter && letter <= '\ud0bf')
		{
			return 15;
		}
		if('\ud0c0' <= letter && letter <= '\ud30b')
		{
			return 16;
		}
		if('\ud30c' <= letter && letter <= '\ud557')
		{
			return 17;
		}
		if('\ud558' <= letter && letter <= '\ud7a3')
		{
			return 18;
		}
		return -1;
	}

	public char[] expandInitialBlock(char initialLetter) throws Exception
	{
		char[] buffer = null;
		char block = getInitialBlockStart(initialLetter);
		if(block != 0)
		{
			char next = getNextBlockStart(block);
			if(block < next)
			{
				int bufferSize = next - block;
				if(bufferSize > 0)
				{
					buffer = new char[bufferSize];
					char ch = block;
					for(int i = 0; i < bufferSize; i++)
					{
						buffer[i] = ch++;
					}
				}
			}
		}
		return buffer;
	}

	public int getMedialIndex(char letter) throws Exception
	{
		char blockStart = getInitialBlockStart(letter);
		if(blockStart != 0)
		{
			int position = (letter - blockStart);
			return position / FINAL_COUNT;
		}
		return -1;
	}

	public char medialToJamo(int medialIndex)
	{
		if(medialIndex == 0)
		{
			return '\u314f';
		}
		if(medialIndex == 1)
		{
			return '\u3150';
		}
		if(medialIndex == 2)
		{
			return '\u3151';
		}
		if(medialIndex == 3)
		{
			return '\u3152';
		}
		if(medialIndex == 4)
		{
			return '\u3153';
		}
		if(medialIndex == 5)
		{
			return '\u3154';
		}
		if(medialIndex == 6)
		{
			return '\u3155';
		}
		if(medialIndex == 7)
		{
			return '\u3156';
		}
		if(medialIndex == 8)
		{
			return '\u3157';
		}
		if(medialIndex == 9)
		{
			return '\u3158';
		}
		if(medialIndex == 10)
		{
			return '\u3159';
		}
		if(medialIndex == 11)
		{
			return '\u315a';
		}
		if(medialIndex == 12)
		{
			return '\u315b';
		}
		if(medialIndex == 13)
		{
			return '\u315c';
		}
		if(medialIndex == 14)
		{
			return '\u315d';
		}
		if(medialIndex == 15)
		{
			return '\u315e';
		}
		if(medialIndex == 16)
		{
			return '\u315f';
		}
		if(medialIndex == 17)
		{
			return '\u3160';
		}
		if(medialIndex == 18)
		{
			return '\u3161';
		}
		if(medialIndex == 19)
		{
			return '\u3162';
		}
		if(medialIndex == 20)
		{
			return '\u3163';
		}
		return 0;
	}
	/** Checks whether the syllable has a final consonant.
	 * @param letter
	 * @return true if the syllable has a final consonant
	 */
	public boolean hasFinal(char letter) throws Exception
	{
		char initialBlockStart = getInitialBlockStart(letter);
		// A char outside the Hangul range counts as having no final.
		if(initialBlockStart == 0)
		{
			return false;
		}
		
		int step = (letter - initialBlockStart);
		int position = step % MEDIAL_FINAL_COUNT;
		int finalIndex = position % FINAL_COUNT;

		if(finalIndex == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * Uses the same arithmetic as hasFinal: returns 0 to 27 for a syllable, where 0 is no final,
	 * and -1 outside the range.
	 */
	public int getFinalIndex(char letter) throws Exception
	{
		char initialBlockStart = getInitialBlockStart(letter);
		if(initialBlockStart == 0)
		{
			return -1;
		}
		
		int step = (letter - initialBlockStart);
		int position = step % MEDIAL_FINAL_COUNT;
		int finalIndex = position % FINAL_COUNT;
		return finalIndex;
	}

	/**
	 * Rebuilds letterValue with the same initial and medial but a new final index, returning
	 * letterValue unchanged when the index stays the same and 0 for a non-syllable. With beSimilar
	 * the new final comes from randomSimilarFinal's group; otherwise, or when that group offers
	 * nothing different, it is finalJamoIndex(finalConsonant), which is 0 for any char outside its
	 * table and so strips the final. random may be null, because randomSimilarFinal then creates
	 * its own source.
	 */
	public char replaceFinalConsonant(char letterValue, char finalConsonant, boolean beSimilar, RandomSource random) throws Exception
	{
		char initialBlockStart = getInitialBlockStart(letterValue);
		if(initialBlockStart == 0)
		{
			return 0;
		}
		int step = (letterValue - initialBlockStart);
		// position is the medial index (step / 28) and currentFinalIndex is the final index (step
		// % 28).
		int position = step / FINAL_COUNT;
		int currentFinalIndex = step % FINAL_COUNT;
		int newFinalIndex;

		if(!beSimilar)
		{
			newFinalIndex = finalJamoIndex(finalConsonant);
		}
		else
		{
			// randomSimilarFinal(0) would just return 0, so a syllable without a final takes the
			// given consonant instead.
			if(currentFinalIndex != 0)
			{
				newFinalIndex = randomSimilarFinal(currentFinalIndex, random);
				// Indices 7, 16 and 21 to 27 map to themselves in randomSimilarFinal, so for them
				// the given consonant is the fallback.
				if(currentFinalIndex == newFinalIndex)
				{
					newFinalIndex = finalJamoIndex(finalConsonant);
				}
			}
			else
			{
				newFinalIndex = finalJamoIndex(finalConsonant);
			}
		}

		if(currentFinalIndex == newFinalIndex)
		{
			return letterValue;
		}
		else
		{
			step = position * FINAL_COUNT;
			if(newFinalIndex != 0)
			{
				step += newFinalIndex;
			}
			step += initialBlockStart;
			letterValue = (char)step;
		}
		return letterValue;
	}
	
	/**
	 * Swaps the final for one drawn from randomSimilarFinal's group while keeping initial and
	 * medial. Letters whose final has no alternative (0, 7, 16, 21 to 27) come back unchanged, and
	 * a non-syllable gives 0. The source is created here when null, so randomSimilarFinal reuses
	 * it rather than making its own.
	 */
	public char randomizeFinal(char letterValue, RandomSource random) throws Exception
	{
		if(random == null)
		{
			random = new RandomSource();
		}
		char initialBlockStart = getInitialBlockStart(letterValue);
		if(initialBlockStart == 0)
		{
			return 0;
		}
		int step = (letterValue - initialBlockStart);
		int position = step / FINAL_COUNT;
		int currentFinalIndex = step % FINAL_COUNT;
		int newFinalIndex = randomSimilarFinal(currentFinalIndex, random);
			
		if(currentFinalIndex == newFinalIndex)
		{
			return letterValue;
		}
		else
		{
			step = position * FINAL_COUNT;
			if(newFinalIndex != 0)
			{
				step += newFinalIndex;
			}
			step += initialBlockStart;
			letterValue = (char)step;
		}
		return letterValue;
	}

	public char[] getSameMedialSyllables(char letter) throws Exception
	{
		char nextBlockStart = getNextBlockStart(letter);
		int bufferSize = 0;
		char ch = letter;
		do
			{
				bufferSize++;
				ch += FINAL_COUNT;
			}
			while(ch < nextBlockStart);
		char[] buffer = new char[bufferSize];
		ch = letter;
		for(int i = 0; i < bufferSize; i++)
		{
			buffer[i] = ch;
			ch += FINAL_COUNT;
		}
		return buffer;
	}

	/**
	 * 19 * 21 * 28 = 11172, the number of chars from FIRST_CHAR to LAST_CHAR inclusive.
	 */
	public int getSyllableCount()
	{
		return INITIAL_COUNT * MEDIAL_COUNT * FINAL_COUNT;
	}

	public char getNextBlockStart(char initial)
	{
		if(initial < '\uac00')
		{
			return '\uac00';
		}
		return (char)(initial + MEDIAL_FINAL_COUNT);
	}

	/**
	 * True only for the 19 block starts that getInitialBlockStarts produces, which are the
	 * syllables with medial and final index both 0; the order of the cases does not matter.
	 */
	public boolean isBlockStart(char letter)
	{
		switch(letter)
		{
			case '\uae4c':
			case '\ub2e4':
			case '\ub530':
			case '\ub77c':
			case '\ub9c8':
			case '\ubc14':
			case '\ube60':
			case '\uc0ac':
			case '\uc2f8':
			case '\uc544':
			case '\uc790':
			case '\uc9dc':
			case '\ucc28':
			case '\uce74':
			case '\ud0c0':
			case '\ud30c':
			case '\uac00':
			case '\ub098':
			case '\ud558':
				return true;
		}
		return false;
	}

	public boolean isHangul(char initial)
	{
		return '\uac00' <= initial && initial <= '\ud7a3';
	}

	/**
	 * Covers only the first initial block, the same range that getInitialIndex maps to 0.
	 */
	public boolean isGiyeokBlock(char initial)
	{
		return '\uac00' <= initial && initial <= '\uae4b';
	}

	public char finalIndexToJamo(int finalIndex)
	{
		if(finalIndex == 1)
		{
			return '\u3131';
		}
		if(finalIndex == 2)
		{
			return '\u3132';
		}
		if(finalIndex == 3)
		{
			return '\u3133';
		}
		if(finalIndex == 4)
		{
			return '\u3134';
		}
		if(finalIndex == 5)
		{
			return '\u3135';
		}
		if(finalIndex == 6)
		{
			return '\u3136';
		}
		if(finalIndex == 7)
		{
			return '\u3137';
		}
		if(finalIndex == 8)
		{
			return '\u3139';
		}
		if(finalIndex == 9)
		{
			return '\u313a';
		}
		if(finalIndex == 10)
		{
			return '\u313b';
		}
		if(finalIndex == 11)
		{
			return '\u313c';
		}
		if(finalIndex == 12)
		{
			return '\u313d';
		}
		if(finalIndex == 13)
		{
			return '\u313e';
		}
		if(finalIndex == 14)
		{
			return '\u313f';
		}
		if(finalIndex == 15)
		{
			return '\u3140';
		}
		if(finalIndex == 16)
		{
			return '\u3141';
		}
		if(finalIndex == 17)
		{
			return '\u3142';
		}
		if(finalIndex == 18)
		{
			return '\u3144';
		}
		if(finalIndex == 19)
		{
			return '\u3145';
		}
		if(finalIndex == 20)
		{
			return '\u3146';
		}
		if(finalIndex == 21)
		{
			return '\u3147';
		}
		if(finalIndex == 22)
		{
			return '\u3148';
		}
		if(finalIndex == 23)
		{
			return '\u314a';
		}
		if(finalIndex == 24)
		{
			return '\u314b';
		}
		if(finalIndex == 25)
		{
			return '\u314c';
		}
		if(finalIndex == 26)
		{
			return '\u314d';
		}
		if(finalIndex == 27)
		{
			return '\u314e';
		}
		return 0;
	}

	public int finalJamoIndex(char finalConsonant)
	{
		if(finalConsonant == '\u3131')
		{
			return 1;
		}
		if(finalConsonant == '\u3132')
		{
			return 2;
		}
		if(finalConsonant == '\u3133')
		{
			return 3;
		}
		if(finalConsonant == '\u3134')
		{
			return 4;
		}
		if(finalConsonant == '\u3135')
		{
			return 5;
		}
		if(finalConsonant == '\u3136')
		{
			return 6;
		}
		if(finalConsonant == '\u3137')
		{
			return 7;
		}
		if(finalConsonant == '\u3139')
		{
			return 8;
		}
		if(finalConsonant == '\u313a')
		{
			return 9;
		}
		if(finalConsonant == '\u313b')
		{
			return 10;
		}
		if(finalConsonant == '\u313c')
		{
			return 11;
		}
		if(finalConsonant == '\u313d')
		{
			return 12;
		}
		if(finalConsonant == '\u313e')
		{
			return 13;
		}
		if(finalConsonant == '\u313f')
		{
			return 14;
		}
		if(finalConsonant == '\u3140')
		{
			return 15;
		}
		if(finalConsonant == '\u3141')
		{
			return 16;
		}
		if(finalConsonant == '\u3142')
		{
			return 17;
		}
		if(finalConsonant == '\u3144')
		{
			return 18;
		}
		if(finalConsonant == '\u3145')
		{
			return 19;
		}
		if(finalConsonant == '\u3146')
		{
			return 20;
		}
		if(finalConsonant == '\u3147')
		{
			return 21;
		}
		if(finalConsonant == '\u3148')
		{
			return 22;
		}
		if(finalConsonant == '\u314a')
		{
			return 23;
		}
		if(finalConsonant == '\u314b')
		{
			return 24;
		}
		if(finalConsonant == '\u314c')
		{
			return 25;
		}
		if(finalConsonant == '\u314d')
		{
			return 26;
		}
		if(finalConsonant == '\u314e')
		{
			return 27;
		}
		return 0;
	}

	/**
	 * Uses the same 19 ranges as getInitialBlockStart, mapped to compatibility jamo in
	 * initial-index order, and returns 0 for a non-syllable; decompose uses the result as the
	 * first char of its string.
	 */
	public char initialToJamo(char letterValue)
	{
		if('\uac00' <= letterValue && letterValue <= '\uae4b')
		{
			return '\u3131';
		}
		if('\uae4c' <= letterValue && letterValue <= '\ub097')
		{
			return '\u3132';
		}
		if('\ub098' <= letterValue && letterValue <= '\ub2e3')
		{
			return '\u3134';
		}
		if('\ub2e4' <= letterValue && letterValue <= '\ub52f')
		{
			return '\u3137';
		}
		if('\ub530' <= letterValue && letterValue <= '\ub77b')
		{
			return '\u3138';
		}
		if('\ub77c' <= letterValue && letterValue <= '\ub9c7')
		{
			return '\u3139';
		}
		if('\ub9c8' <= letterValue && letterValue <= '\ubc13')
		{
			return '\u3141';
		}
		if('\ubc14' <= letterValue && letterValue <= '\ube5f')
		{
			return '\u3142';
		}
		if('\ube60' <= letterValue && letterValue <= '\uc0ab')
		{
			return '\u3143';
		}
		if('\uc0ac' <= letterValue && letterValue <= '\uc2f7')
		{
			return '\u3145';
		}
		if('\uc2f8' <= letterValue && letterValue <= '\uc543')
		{
			return '\u3146';
		}
		if('\uc544' <= letterValue && letterValue <= '\uc78f')
		{
			return '\u3147';
		}
		if('\uc790' <= letterValue && letterValue <= '\uc9db')
		{
			return '\u3148';
		}
		if('\uc9dc' <= letterValue && letterValue <= '\ucc27')
		{
			return '\u3149';
		}
		if('\ucc28' <= letterValue && letterValue <= '\uce73')
		{
			return '\u314a';
		}
		if('\uce74' <= letterValue && letterValue <= '\ud0bf')
		{
			return '\u314b';
		}
		if('\ud0c0' <= letterValue && letterValue <= '\ud30b')
		{
			return '\u314c';
		}
		if('\ud30c' <= letterValue && letterValue <= '\ud557')
		{
			return '\u314d';
		}
		if('\ud558' <= letterValue && letterValue <= '\ud7a3')
		{
			return '\u314e';
		}
		return 0;
	}

	public String[] fillFinalJamoTable(int index) throws Exception
	{
		String[] buffer = new String[index + FINAL_COUNT];
		buffer[(index++)] = "\ubc1b\uce68 \uc5c6\uc74c";
		buffer[(index++)] = "\u3131";
		buffer[(index++)] = "\u3132";
		buffer[(index++)] = "\u3133";
		buffer[(index++)] = "\u3134";
		buffer[(index++)] = "\u3135";
		buffer[(index++)] = "\u3136";
		buffer[(index++)] = "\u3137";
		buffer[(index++)] = "\u3139";
		buffer[(index++)] = "\u313a";
		buffer[(index++)] = "\u313b";
		buffer[(index++)] = "\u313c";
		buffer[(index++)] = "\u313d";
		buffer[(index++)] = "\u313e";
		buffer[(index++)] = "\u313f";
		buffer[(index++)] = "\u3140";
		buffer[(index++)] = "\u3141";
		buffer[(index++)] = "\u3142";
		buffer[(index++)] = "\u3144";
		buffer[(index++)] = "\u3145";
		buffer[(index++)] = "\u3146";
		buffer[(index++)] = "\u3147";
		buffer[(index++)] = "\u3148";
		buffer[(index++)] = "\u314a";
		buffer[(index++)] = "\u314b";
		buffer[(index++)] = "\u314c";
		buffer[(index++)] = "\u314d";
		buffer[(index++)] = "\u314e";
		return buffer;
	}

	/**
	 * Maps a final index to another index from a fixed group. 1 gives 2 or 3 at random, 4 gives 5
	 * or 6 at random, and 8 gives one of 9 to 15 (nextInt(7) + 9). 2 and 3 map back to 1, 5 and 6
	 * to 4, and 9 to 15 to 8, while 17 and 18 swap, as do 19 and 20. Every other index, including
	 * 0, 7, 16 and 21 to 27, is returned as is, which callers detect by comparing it with the
	 * input.
	 */
	public int randomSimilarFinal(int finalIndex, RandomSource random) throws Exception
	{
		if(random == null)
		{
			random = new RandomSource();
		}
		if(finalIndex == 1)
		{
			return random.nextInt(2) + 2;
		}
		if(finalIndex == 2)
		{
			return 1;
		}
		if(finalIndex == 3)
		{
			return 1;
		}
		if(finalIndex == 4)
		{
			return random.nextInt(2) + 5;
		}
		if(finalIndex == 5)
		{
			return 4;
		}
		if(finalIndex == 6)
		{
			return 4;
		}
		if(finalIndex == 7)
		{
			return finalIndex;
		}
		if(finalIndex == 8)
		{
			return random.nextInt(7) + 9;
		}
		if(finalIndex == 9)
		{
			return 8;
		}
		if(finalIndex == 10)
		{
			return 8;
		}
		if(finalIndex == 11)
		{
			return 8;
		}
		if(finalIndex == 12)
		{
			return 8;
		}
		if(finalIndex == 13)
		{
			return 8;
		}
		if(finalIndex == 14)
		{
			return 8;
		}
		if(finalIndex == 15)
		{
			return 8;
		}
		if(finalIndex == 16)
		{
			return finalIndex;
		}
		if(finalIndex == 17)
		{
			return 18;
		}
		if(finalIndex == 18)
		{
			return 17;
		}
		if(finalIndex == 19)
		{
			return 20;
		}
		if(finalIndex == 20)
		{
			return 19;
		}
		return finalIndex;
	}

	public String splitCompoundVowel(char letterValue)
	{
		if(letterValue == '\u3158')
		{
			return "\u3157" + medialToJamo(0);
		}
		if(letterValue == '\u3159')
		{
			return "\u3157" + medialToJamo(1);
		}
		if(letterValue == '\u315a')
		{
			return "\u3157" + medialToJamo(20);
		}
		if(letterValue == '\u315d')
		{
			return "\u315c" + medialToJamo(4);
		}
		if(letterValue == '\u315e')
		{
			return "\u315c" + medialToJamo(5);
		}
		if(letterValue == '\u315f')
		{
			return "\u315c" + medialToJamo(20);
		}
		if(letterValue == '\u3162')
		{
			return "\u3161" + medialToJamo(20);
		}
		return null;
	}

	public char compose(int initialIndex, int medialIndex, int finalIndex)
	{
		char ch = 0;
		if((initialIndex < INITIAL_COUNT) && (initialIndex >= 0) && (medialIndex < MEDIAL_COUNT) && (medialIndex >= 0) && (finalIndex < FINAL_COUNT) && (finalIndex >= 0))
		{
			int codeValue = FIRST_CHAR + initialIndex * MEDIAL_FINAL_COUNT + medialIndex * FINAL_COUNT + finalIndex;
			ch = (char)codeValue;
			// With every index in range the sum lies between 44032 and 55203, so this bound holds
			// for every accepted input.
			if((ch >= '\uac00') && (ch <= '\ud7a3'))
			{
				return ch;
			}
		}
		return 0;
	}

	/**
	 * Initial jamo, medial (split in two when compound), then the final jamo when there is one.
	 */
	public String decompose(char letterValue) throws Exception
	{
		char initialBlockStart = getInitialBlockStart(letterValue);
		if(initialBlockStart == 0)
		{
			return null;
		}
		char initialJamo = initialToJamo(letterValue);
		int step = (letterValue - initialBlockStart);
		int medialIndex = step / FINAL_COUNT;
		int finalIndex = step % FINAL_COUNT;
		char medialJamo = medialToJamo(medialIndex);
		String finalJamo = finalIndex == 0 ? "" : String.valueOf(finalIndexToJamo(finalIndex));
		String compoundMedial = splitCompoundVowel(medialJamo);
		if(compoundMedial == null)
		{
			return initialJamo + "" + medialJamo + finalJamo;
		}
		return initialJamo + compoundMedial + finalJamo;
	}
}
