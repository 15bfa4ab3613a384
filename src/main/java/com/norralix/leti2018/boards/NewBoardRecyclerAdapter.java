package com.norralix.leti2018.boards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.leti2018.R;
import com.norralix.leti2018.model.Board;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NewBoardRecyclerAdapter extends RecyclerView.Adapter<NewBoardRecyclerAdapter.MyViewHolder> {

    //Variable contexto
    private Context mContext;

    //Arraylist que contiene información sobre los canales
    private ArrayList<Board> boardArrayList;

    //Atributo para el OnItemClick
    private final OnItemClickListener listener;

    /**
     * Adaptador para los canales
     * @param mContext Contexto
     * @param boardArrayList Lista con los canales
     * @param listener OnItemClick
     */
    public NewBoardRecyclerAdapter(Context mContext, ArrayList<Board> boardArrayList, final OnItemClickListener listener) {
        this.mContext = mContext;
        this.boardArrayList = boardArrayList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Creamos una nueva vista
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_box_new_board_adapter_design,parent, false);
        //Devolvemos una nueva instancia de la vista
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //Obtenemos el canal en la posicion indicada
        final Board board = boardArrayList.get(position);
        //Ligamos el listener
        holder.bind(board, listener);

        //Control de los tres iconos
        if (board.getN_users()>=100){
            holder.bola1.setText("99+");
        } else {
            String text = String.valueOf(board.getN_users());
            holder.bola1.setText(text);
        }

        if(!board.getUserImage2().isEmpty()){
            Picasso.with(mContext).load(board.getUserImage2()).into(holder.bola3);
        }else{
            Picasso.with(mContext).cancelRequest(holder.bola3);
            holder.bola3.setImageResource(R.mipmap.ic_flat_avatar);
        }
        if(!board.getUserImage1().isEmpty()){
            Picasso.with(mContext).load(board.getUserImage1()).into(holder.bola2);
        }else{
            Picasso.with(mContext).cancelRequest(holder.bola2);
            holder.bola2.setImageResource(R.mipmap.ic_flat_avatar);
        }

        //Le cargamos la imagen
        if(!board.getImage().equals("")){
            holder.emptyBoard.setVisibility(View.GONE);
            holder.imageBoard.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(board.getImage()).into(holder.imageBoard);
        }else{
            holder.imageBoard.setVisibility(View.GONE);
            holder.emptyBoard.setVisibility(View.VISIBLE);
        }

        //Le cargamos la descripción

        if (board.getDesc().equals("")){
            holder.descBoard.setVisibility(View.GONE);
        } else {
            holder.descBoard.setVisibility(View.VISIBLE);
            holder.descBoard.setText(board.getDesc());
        }

        //Le cargamos el nombre
        holder.nameBoard.setText(board.getName());

        //comprobamos si hay contenido sin leer
        if (board.getReaded()==0){
            holder.readedBoard.setVisibility(View.GONE);
            holder.numNotis.setVisibility(View.GONE);
        } else {
            holder.readedBoard.setVisibility(View.VISIBLE);
            holder.numNotis.setVisibility(View.VISIBLE);
            holder.numNotis.setText(""+board.getReaded());
        }

        //Control de visibilidad del numero de usurios
        if(board.getN_users()==0){
            holder.bola1.setVisibility(View.INVISIBLE);
            holder.bola2.setVisibility(View.INVISIBLE);
            holder.bola3.setVisibility(View.INVISIBLE);
        }else if(board.getN_users()==1){
            holder.bola1.setVisibility(View.VISIBLE);
            holder.bola2.setVisibility(View.VISIBLE);
            holder.bola3.setVisibility(View.INVISIBLE);
        }else if(board.getN_users()==2){
            holder.bola1.setVisibility(View.VISIBLE);
            holder.bola2.setVisibility(View.VISIBLE);
            holder.bola3.setVisibility(View.VISIBLE);
        }else if(board.getN_users()>2){
            holder.bola1.setVisibility(View.VISIBLE);
            holder.bola2.setVisibility(View.VISIBLE);
            holder.bola3.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return boardArrayList.size();
    }

    @SuppressWarnings("ALL")
    public class MyViewHolder extends RecyclerView.ViewHolder {

        //Vistas
        private ImageView imageBoard;
        private ImageView emptyBoard;
        private ImageView infoIcon;
        private ImageView readedBoard;
        private TextView descBoard;
        private TextView nameBoard;
        private TextView numNotis;
        private TextView bola1;
        private CircleImageView bola2;
        private CircleImageView bola3;

        public MyViewHolder(View view) {
            super(view);

            this.imageBoard = view.findViewById(R.id.item_board_image);
            this.emptyBoard = view.findViewById(R.id.empty_board_image);
            this.infoIcon = view.findViewById(R.id.info_icon_board);
            this.descBoard = view.findViewById(R.id.board_description);
            this.nameBoard = view.findViewById(R.id.board_title);
            this.readedBoard = view.findViewById(R.id.board_notis_circle);
            this.bola1 = view.findViewById(R.id.bolita_1);
            this.bola2 = view.findViewById(R.id.bolita_2);
            this.bola3 = view.findViewById(R.id.bolita_3);
            this.numNotis = view.findViewById(R.id.board_num_notis);

        }

        public void bind(final Board board, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(board);
                }
            });
            infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.infoBoard(board);
                }
            });
        }
    }

    //Interfaza para el OnItemClick
    public interface OnItemClickListener {
        void onItemClick(Board element);
        void infoBoard(Board element);
    }
}
