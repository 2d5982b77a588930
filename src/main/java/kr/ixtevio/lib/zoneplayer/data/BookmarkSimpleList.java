package kr.ixtevio.lib.zoneplayer.data;

import java.util.ArrayList;
import java.util.Iterator;

public class BookmarkSimpleList implements BaseInterface{
	
	
	private ArrayList<BookmarkData> bookmarkList;
	
	
	public BookmarkSimpleList(){
		bookmarkList = new ArrayList<BookmarkData>(20);
	}
	
	/**
	 * This returns the backing list itself, so changes made through it bypass the duplicate check
	 * in add.
	 */
	public ArrayList<BookmarkData> getArrayList(){
		return bookmarkList;
	}
	
	// Appends the specified element to the end of this list
	public boolean add(BookmarkData data) { 
		// Duplicates are rejected by equals, so adding an element already present returns false
		// and leaves the list unchanged.
		if(bookmarkList.contains(data) == true) return false;
		bookmarkList.add(data);
		return true;
	}
	// Removes the first occurrence of the specified element from this list, if it is present
	public boolean remove(BookmarkData data) {
		return bookmarkList.remove(data);
	}
	// Returns the element at the specified position in this list
	public BookmarkData get(int id){
		return bookmarkList.get(id);
	}
	// Returns an iterator over the elements in this list in proper sequence
	public Iterator<BookmarkData> iterator(){
		return bookmarkList.iterator();
	}
	// Returns an array containing all of the elements in this list in proper sequence
	public BookmarkData[] toArray(){
		return bookmarkList.toArray(new BookmarkData[0]);
	}
	 // Returns the number of elements in this list
	public int size(){
		return bookmarkList.size();
	} 
	// Returns the index of the first occurrence of the specified element in this list, or -1 if this list does not contain the element
	public int indexOf(BookmarkData data){
		return bookmarkList.indexOf(data);
	}
	
	// Removes all of the elements from this list
	public void clear(){
		bookmarkList.clear();
		
	}
	

}
