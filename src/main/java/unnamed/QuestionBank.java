/*
 * Keeps the quiz's chosen question set. setQuestionIds records the play order and an ascending
 * copy of the ids. loadQuestions then scans the bundled qa.txt once and caches only those
 * questions, and getQuestion maps a play position to its cached entry. The two id arrays can be
 * saved to and restored from a record store; restore clears the loaded flag, so loadQuestions must
 * run again afterwards. All state is static and shared.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class QuestionBank {
	/**
	 * Maps an Integer question number, the 0-based position of a question in qa.txt, to its parsed
	 * Question; only loadQuestions fills it.
	 */
	private static Hashtable questionCache;
	/**
	 * Ids in the order they are asked; the index is the play position used by getQuestion and
	 * getId.
	 */
	private static int[] questionOrder;
	/**
	 * The same ids in ascending order, so loadQuestions can match them in one forward pass through
	 * the file.
	 */
	private static int[] sortedIds;

	private static boolean loaded = false;
	
	public static void setQuestionIds(int[] ids) {
		
		
		// Both arrays are filled element by element, so later changes to ids do not reach the
		// bank.
		questionOrder = new int[ids.length];
		String debug = "Unsorted: ";
		sortedIds = new int[questionOrder.length];
		for (int i = 0; i < sortedIds.length; i++) {
			questionOrder[i] = ids[i];
			sortedIds[i] = ids[i];
			debug += sortedIds[i] + "  ";
		}
		
		System.out.println(debug);
		
		quickSort(sortedIds, 0, sortedIds.length-1);
		
		debug = "Sorted: ";
		for (int i = 0; i < sortedIds.length; i++) {
			debug += sortedIds[i] + "  ";
		}
		
		System.out.println(debug);
		
		// New ids make the cached questions stale until loadQuestions runs again.
		loaded = false;
	}

	public static void loadQuestions() {
		if (questionCache == null)
			questionCache = new Hashtable();
		else
			questionCache.clear();

		try {
			Question   q = null;
			InputStream is = null;
			char[] line = new char[1024];
			int currentCharPosition = 0;
			int questionNumber = 0;

			int currentLine = 0;
			int nextQuestion = 0;
			// With an empty id list this index throws; the catch prints it and loaded is still set
			// true with an empty cache.
			int currentQuestion = sortedIds[nextQuestion];

			// each question is four lines in qa.txt; only the ids in sortedIds are kept
			q = new Question();
			if ((is = q.getClass().getResourceAsStream("/qa.txt")) != null) {
				int nextChar;
				while ((nextChar = is.read()) != -1) {
					// Each CR or LF closes the current line, which is kept only when this question
					// number is the next wanted id.
					if (((char) nextChar) == '\r' || ((char) nextChar) == '\n') {
						String s = new String(line, 0, currentCharPosition);

						if (questionNumber == currentQuestion) {
							if (currentLine == 0) {
								q.text = s;
							} else if (currentLine == 1) {
								q.option1 = s;
							} else if (currentLine == 2) {
								q.option2 = s;
							} else if (currentLine == 3) {
								q.option3 = s;
							}
						}

						currentCharPosition = 0;

						// After the fourth line the question number advances. For example, with
						// sortedIds {2,5}, questions 0 and 1 are skipped, 2 is cached, and
						// matching then waits for 5.
						if (currentLine == 3) {
							if (questionNumber == currentQuestion) {
								q.number = questionNumber;
								questionCache.put(new Integer(questionNumber), q);
								q = new Question();
								
								// Reading stops as soon as the largest requested id has been
								// cached.
								if (nextQuestion == sortedIds.length-1) {
									break;
								}
								nextQuestion++;
								currentQuestion = sortedIds[nextQuestion];
							}
							currentLine = 0;
							questionNumber++;
						} else
							currentLine++;
					} else {
						line[currentCharPosition] = (char) nextChar;
						currentCharPosition++;
					}
				}

				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This is set even when reading failed, so isLoaded means an attempt finished, not that
		// every id was found.
		loaded = true;
	}

	public static boolean isLoaded() {
		return loaded;
	}
	
	public static int getCount() {
		return questionCache.size();
	}

	public static Question getQuestion(int questionNumber) {
		// Questions are looked up in the order of the questionOrder array
		
		int qNum = questionOrder[questionNumber];
		
		
		// An id missing from the cache yields an empty Question rather than null.
		Question q = (Question) questionCache.get(new Integer(qNum));
		if (q != null)
			return q;
		else
			return new Question();
	}
	
	public static int getId(int questionNumber){
		return questionOrder[questionNumber];
	}

	public static void saveToStore() {
		try {
			RecordStoreUtil.saveRecord(toByteArray(),"questionsdb");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exception thrown while checking or reading the store is swallowed here.
	 */
	public static void loadFromStore() {
		try {
			if(RecordStoreUtil.exists("questionsdb")) {
				restore(RecordStoreUtil.loadRecord("questionsdb"));
			}
		}
		catch(Exception e) {}		
	}

	
	public static byte[] toByteArray() {
		ByteArrayOutputStream bostream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bostream);

		try {
			// The layout is a count, then for each index a pair of ints (play-order id, sorted
			// id); restore reads the same layout.
			out.writeInt(questionOrder.length);
			for (int i = 0; i < questionOrder.length; i++) {
				out.writeInt(questionOrder[i]);
				out.writeInt(sortedIds[i]);
			}

		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
		return bostream.toByteArray();
	}

	public static void restore(byte[] data) {
		if(data == null) return;

		DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
		try {
			// Cached questions no longer match the restored ids until loadQuestions is called.
			loaded = false;
			int length = input.readInt();
			questionOrder = new int[length];
			sortedIds = new int[length];
			for (int i = 0; i < questionOrder.length; i++) {
				questionOrder[i] = input.readInt();
				sortedIds[i] = input.readInt();
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
	}
	 
	public static void quickSort(int arr[], int left, int right)
	{
		  int i = left, j = right;
		  int tmp;
		  if (i >= right)
			  return;
		  // This partitions around the middle element, moving i and j inward and swapping elements
		  // that sit on the wrong side.
		  int pivot = arr[(i + j) / 2];

		/* partition */
		while (i < j)
		{
			while (i < j && arr[i] < pivot)
			  i++;
			while (i < j && arr[j] > pivot)
			  j--;
			if (i < j)
			{
			  tmp = arr[i];
			  arr[i] = arr[j];
			  arr[j] = tmp;
			}
		  }
		if (j < i)
		  i = j;

		/* recursion */
		quickSort(arr, left, i);
		// When the split stays at left, the second call starts at left+1 so the range still
		// shrinks. For example, {3,1,2} has pivot 1; the swap gives {1,3,2}, the split is at 0,
		// and [1,2] is then sorted.
		quickSort(arr, i == left ? i + 1 : i, right);

	}
}
