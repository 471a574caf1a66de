package org.belrorix.dresources;

import lannovo.core.Id;

import java.util.Hashtable;

import rice.pastry.NodeId;

/**
 * Resources element container
 */
public class ResourcesElem{
	/**
	 * A hashTable of resources belonging to the folder or element
	 */
	private Hashtable<String, ResourcesElem> elems;

	/**
	 * The type of the element
	 */
	private ElemType type;

	/**
	 * The ID of the resource
	 */
	private Id hash;
	/**
	 * A FILE carries an id and no child table. A FOLDER carries a child table and no id.
	 */
	public enum ElemType {FILE, FOLDER}
	public ResourcesElem(ElemType type, Id hash){
		this.type = type;
		if(type == ElemType.FILE){
			elems = null;
			this.hash = hash;
		}
		else if(type == ElemType.FOLDER){
			elems = new Hashtable<String, ResourcesElem>();
			this.hash = null;
		}
	}


	/**
	 * Adds a new resource (file or folder) to the folder
	 * @param name	The name of the resource
	 * @param ntype The type of the resource
	 * @param hash	The resource ID
	 * @throws ResourcesException	If this element is not a folder
	 */
	public void addResource(String name, ElemType ntype, Id hash) throws ResourcesException{
		if(this.type != ElemType.FOLDER) throw new ResourcesException("Imposible to add new resources to a file");
		// An entry with the same name is replaced without notice, including a folder and
		// everything in it.
		elems.put(name, new ResourcesElem(ntype,hash));
	}

	/**
	 * Getts the ID of the resource
	 * @return	Resource ID
	 */
	public Id getId(){
		return this.hash;
	}

	/**
	 * Getts the file name of the resource
	 * @return	File name
	 */
	public String getFileName(){
		// For a folder the hash is null, so this call throws NullPointerException.
		return ((NodeId)(Object)hash).toStringFull();
	}

	/**
	 * Getts the table with the elements belonging to that element
	 * @return	The table of resources
	 */
	public Hashtable getElems(){
		return this.elems;
	}
	/**
	 * Getts the type of element
	 * @return	Type
	 */
	public ElemType getType(){
		return this.type;
	}
}
